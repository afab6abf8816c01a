// Stand-in for the IDE host: finds annotations on an element.
package com.intellij.codeInsight;

import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiModifierListOwner;

import java.util.Collection;
import java.util.List;

public class AnnotationUtil {
  /** The first of the annotations the element carries; null for a null element. */
  public static PsiAnnotation findAnnotation(PsiModifierListOwner owner, Collection<String> qualifiedNames) {
    if (owner == null) return null;
    for (String name : qualifiedNames) {
      PsiAnnotation annotation = owner.findAnnotation(name);
      if (annotation != null) return annotation;
    }
    return null;
  }

  public static PsiAnnotation findAnnotation(PsiModifierListOwner owner, String... qualifiedNames) {
    return findAnnotation(owner, List.of(qualifiedNames));
  }
}
