// Stand-in for the IDE host: patterns over classes.
package com.intellij.patterns;

import com.intellij.psi.PsiClass;

public class PsiClassPattern extends PsiMemberPattern<PsiClass, PsiClassPattern> {
  PsiClassPattern() {
    super(PsiClass.class);
  }
}
