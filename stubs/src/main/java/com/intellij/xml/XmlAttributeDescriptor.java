// Stand-in for the IDE host: what a schema or tag library declares for an attribute.
package com.intellij.xml;

import com.intellij.psi.PsiElement;

public interface XmlAttributeDescriptor {
  /** The element that declares the attribute. */
  PsiElement getDeclaration();
}
