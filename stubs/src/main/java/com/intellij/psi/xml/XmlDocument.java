// Stand-in for the IDE host: the document of an XML file: its root tag and the metadata registered for it.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.meta.PsiMetaData;

public interface XmlDocument extends PsiElement {
  XmlTag getRootTag();

  PsiMetaData getMetaData();
}
