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

  /** Sets the attribute's value (as findAttributeValue gives it); an annotation that can't be changed says so. */
  default void setDeclaredAttributeValue(String attributeName, Object value) {
    throw new com.intellij.util.IncorrectOperationException("cannot change " + this);
  }
}
