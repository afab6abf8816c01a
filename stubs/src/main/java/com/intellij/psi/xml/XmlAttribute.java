// Stand-in for the IDE host: an attribute of a tag.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlAttribute extends PsiElement {
  String getName();

  String getValue();

  XmlAttributeValue getValueElement();
}
