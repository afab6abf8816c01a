// Stand-in for the IDE host: what a tag's body holds: tags and text.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlTagChild extends PsiElement {
}
