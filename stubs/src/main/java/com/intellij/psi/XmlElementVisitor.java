// Stand-in for the IDE host: visits the elements of XML and JSP files.
package com.intellij.psi;

import com.intellij.psi.xml.XmlTag;

public abstract class XmlElementVisitor extends PsiElementVisitor {
  public void visitXmlTag(XmlTag tag) {
    visitElement(tag);
  }

  public void visitXmlAttributeValue(com.intellij.psi.xml.XmlAttributeValue value) {
    visitElement(value);
  }
}
