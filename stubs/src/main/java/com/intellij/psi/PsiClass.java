// Stand-in for the IDE host: a Java class.
package com.intellij.psi;

public interface PsiClass extends PsiNamedElement {
  String getQualifiedName();

  boolean isEnum();

  PsiClass getSuperClass();

  PsiClass[] getInterfaces();

  PsiMethod[] getConstructors();

  default boolean isInheritor(PsiClass base, boolean checkDeep) {
    for (PsiClass s = this; s != null; s = s.getSuperClass()) {
      if (s != this && s.equals(base)) return true;
      for (PsiClass i : s.getInterfaces()) if (i.equals(base) || i.isInheritor(base, true)) return true;
    }
    return false;
  }
}
