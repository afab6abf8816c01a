// Stand-in for the IDE host: tells unchecked exceptions (runtime exceptions and errors) from checked ones.
package com.intellij.codeInsight;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;

public final class ExceptionUtil {
  public static boolean isUncheckedException(PsiClassType type) {
    return isInheritor(type.resolve(), "java.lang.RuntimeException") || isInheritor(type.resolve(), "java.lang.Error");
  }

  private static boolean isInheritor(PsiClass aClass, String baseName) {
    if (aClass == null) return false;
    if (baseName.equals(aClass.getQualifiedName())) return true;
    for (PsiClass aSuper : aClass.getSupers()) {
      if (isInheritor(aSuper, baseName)) return true;
    }
    return false;
  }
}
