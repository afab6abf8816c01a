// Stand-in for the IDE host: a field of a Java class.
package com.intellij.psi;

public interface PsiField extends PsiMember, PsiDocCommentOwner {
  default PsiType getType() {
    return null;
  }

  default PsiTypeElement getTypeElement() {
    return getType() == null ? null : this::getType;
  }

  @Override
  default void accept(PsiElementVisitor visitor) {
    if (visitor instanceof JavaElementVisitor) ((JavaElementVisitor)visitor).visitField(this);
    else visitor.visitElement(this);
  }
}
