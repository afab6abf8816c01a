// Stand-in for the IDE host: a member of a Java class (a field, method or class).
package com.intellij.psi;

public interface PsiMember extends PsiModifierListOwner {
  String getName();

  PsiClass getContainingClass();

  /** A member stands in its class. */
  @Override
  default PsiElement getParent() {
    return getContainingClass();
  }

  /** The member's name in its declaration. */
  default PsiIdentifier getNameIdentifier() {
    PsiElement member = this;
    return new PsiIdentifier() {
      @Override
      public PsiElement getParent() {
        return member;
      }

      @Override
      public String getText() {
        return getName();
      }
    };
  }
}
