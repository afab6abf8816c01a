// Stand-in for the IDE host: the text inside a tag.
package com.intellij.psi.xml;

public interface XmlTagValue {
  String getTrimmedText();
}
