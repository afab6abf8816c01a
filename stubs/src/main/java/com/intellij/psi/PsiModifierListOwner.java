// Stand-in for the IDE host: an element with modifiers and annotations.
package com.intellij.psi;

public interface PsiModifierListOwner extends PsiElement {
  default PsiAnnotation[] getAnnotations() {
    return new PsiAnnotation[0];
  }

  /**
   * Always false here, unlike IntelliJ, which checks the declared modifiers.
   */
  default boolean hasModifierProperty(String name) {
    return false;
  }

  default PsiModifierList getModifierList() {
    return this::getAnnotations;
  }

  default PsiAnnotation findAnnotation(String qualifiedName) {
    for (PsiAnnotation annotation : getAnnotations()) {
      if (qualifiedName.equals(annotation.getQualifiedName())) return annotation;
    }
    return null;
  }
}
