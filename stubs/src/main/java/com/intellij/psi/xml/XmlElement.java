// Stand-in for the IDE host: an element of an XML file (tag, attribute, value, text).
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlElement extends PsiElement {
}
