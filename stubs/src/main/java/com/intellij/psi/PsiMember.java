// Stand-in for the IDE host: a member of a Java class (a field, method or class).
package com.intellij.psi;

public interface PsiMember extends PsiModifierListOwner {
  String getName();

  PsiClass getContainingClass();
}
