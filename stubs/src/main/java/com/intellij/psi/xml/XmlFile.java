// Stand-in for the IDE host: an XML file of the project (read by stubs.XmlPsiFile with the JDK's parser).
package com.intellij.psi.xml;

import com.intellij.psi.PsiFile;

public interface XmlFile extends PsiFile {
  XmlTag getRootTag();

  XmlDocument getDocument();
}
