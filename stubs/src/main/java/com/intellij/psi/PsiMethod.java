// Stand-in for the IDE host: a method of a Java class of the source model.
package com.intellij.psi;

import com.intellij.psi.util.MethodSignature;

public interface PsiMethod extends PsiMember, PsiDocCommentOwner {
  @Override
  String getName();

  @Override
  PsiClass getContainingClass();

  MethodSignature getSignature(PsiSubstitutor substitutor);

  boolean hasModifierProperty(String name);

  PsiParameterList getParameterList();

  @Override
  default void accept(PsiElementVisitor visitor) {
    if (visitor instanceof JavaElementVisitor) ((JavaElementVisitor)visitor).visitMethod(this);
    else visitor.visitElement(this);
  }

  /**
   * Always null in this stub, unlike IntelliJ, where only a constructor's return type is null.
   */
  default PsiType getReturnType() {
    return null;
  }

  default PsiReferenceList getThrowsList() {
    return () -> new PsiJavaCodeReferenceElement[0];
  }

  default boolean isConstructor() {
    return false;
  }

  default PsiCodeBlock getBody() {
    return null;
  }
}
