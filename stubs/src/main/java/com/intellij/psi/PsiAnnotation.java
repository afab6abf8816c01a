// Stand-in for the IDE host: an annotation on a Java element, with the values of its attributes.
package com.intellij.psi;

public interface PsiAnnotation extends PsiElement {
  String getQualifiedName();

  /** The attribute's value: a PsiClass for a class literal, a String, or an array of such values; null when not set. */
  Object findAttributeValue(String attributeName);

  default PsiAnnotationParameterList getParameterList() {
    return new PsiAnnotationParameterList() {
    };
  }
}
