// Stand-in for the IDE host: what a schema or tag library declares for a namespace.
package com.intellij.xml;

import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.xml.XmlDocument;

public interface XmlNSDescriptor extends PsiMetaData {
  XmlElementDescriptor[] getRootElementsDescriptors(XmlDocument document);

  /** What the namespace declares for the tag; null when it declares nothing of its name. */
  XmlElementDescriptor getElementDescriptor(com.intellij.psi.xml.XmlTag tag);

  /** The element that declares the namespace; null when none is known. */
  default com.intellij.psi.PsiElement getDeclaration() {
    return null;
  }
}
