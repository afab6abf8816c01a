// Stand-in for the IDE host: text in a tag's body.
package com.intellij.psi.xml;

public interface XmlText extends XmlTagChild {
  String getValue();
}
