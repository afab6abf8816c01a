// Stand-in for the IDE host: the value of an attribute, as written between its quotes.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlAttributeValue extends PsiElement {
  String getValue();
}
