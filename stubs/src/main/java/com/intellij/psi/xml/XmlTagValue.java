// Stand-in for the IDE host: the text inside a tag.
package com.intellij.psi.xml;

public interface XmlTagValue {
  String getTrimmedText();

  default XmlTagChild[] getChildren() {
    return new XmlTagChild[0];
  }

  /** The pieces of text of the tag's body. */
  default XmlText[] getTextElements() {
    return new XmlText[0];
  }

  /** Replaces the tag's body with the text. */
  default void setText(String text) {
    throw new UnsupportedOperationException("read-only tag");
  }
}
