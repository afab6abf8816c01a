// Stand-in for the IDE host: makes the methods that override or implement a method in a class. The host generates a
// copy from the method's text; here, with no source to copy, the method itself stands for its copy.
package com.intellij.codeInsight.generation;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;

import java.util.Collection;
import java.util.List;

public final class OverrideImplementUtil {
  public static Collection<PsiMethod> overrideOrImplementMethod(PsiClass aClass, PsiMethod method, boolean toCopyJavaDoc) {
    return List.of(method);
  }
}
