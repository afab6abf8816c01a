// Stand-in for the IDE host: a token of an XML file (such as a tag's name).
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlToken extends PsiElement {
}
