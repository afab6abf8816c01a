// Stand-in for the IDE host: whether a type's class inherits a class named by its qualified name.
package com.intellij.psi.util;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiType;

public final class InheritanceUtil {
  private InheritanceUtil() {
  }

  public static boolean isInheritor(PsiType type, String baseClassName) {
    PsiClass aClass = type instanceof PsiClassType ? ((PsiClassType)type).resolve() : null;
    return aClass != null && isInheritor(aClass, baseClassName);
  }

  private static boolean isInheritor(PsiClass aClass, String baseClassName) {
    if (baseClassName.equals(aClass.getQualifiedName())) return true;
    for (PsiClass aSuper : aClass.getSupers()) if (isInheritor(aSuper, baseClassName)) return true;
    return false;
  }
}
