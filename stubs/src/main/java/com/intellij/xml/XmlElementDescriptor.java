// Stand-in for the IDE host: what a schema or tag library declares for a tag.
package com.intellij.xml;

public interface XmlElementDescriptor {
  int CONTENT_TYPE_EMPTY = 1;
  int CONTENT_TYPE_ANY = 2;
  int CONTENT_TYPE_CHILDREN = 3;
  int CONTENT_TYPE_MIXED = 4;

  String getDefaultName();

  int getContentType();

  /** The element that declares the tag; null when none is known. */
  default com.intellij.psi.PsiElement getDeclaration() {
    return null;
  }

  /** What is declared for a child tag of a tag of this kind; null when nothing is. */
  default XmlElementDescriptor getElementDescriptor(com.intellij.psi.xml.XmlTag childTag, com.intellij.psi.xml.XmlTag contextTag) {
    return null;
  }

  /** What is declared for the tag's attribute of that name; null when nothing is. */
  default XmlAttributeDescriptor getAttributeDescriptor(String attributeName, com.intellij.psi.xml.XmlTag context) {
    return null;
  }
}
