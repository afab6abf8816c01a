// Stand-in for the IDE host: the value of an attribute, as written between its quotes.
package com.intellij.psi.xml;


public interface XmlAttributeValue extends XmlElement {
  String getValue();

  /** The range of the value in the file, without the quotes. */
  default com.intellij.openapi.util.TextRange getValueTextRange() {
    return new com.intellij.openapi.util.TextRange(getTextRange().getStartOffset() + 1, getTextRange().getEndOffset() - 1);
  }
}
