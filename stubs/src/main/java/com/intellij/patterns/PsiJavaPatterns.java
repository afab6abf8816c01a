// Stand-in for the IDE host: the starting points of patterns over Java elements.
package com.intellij.patterns;

import com.intellij.psi.PsiLiteralExpression;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;

public class PsiJavaPatterns extends StandardPatterns {
  public static PsiJavaElementPattern.Capture<PsiLiteralExpression> literalExpression() {
    return new PsiJavaElementPattern.Capture<>(PsiLiteralExpression.class);
  }

  public static PsiClassPattern psiClass() {
    return new PsiClassPattern();
  }

  public static PsiMemberPattern.Capture psiMember() {
    return new PsiMemberPattern.Capture(PsiMember.class);
  }

  /**
   * Gives a member pattern that also checks for PsiMethod, not the IDE's method pattern.
   */
  public static PsiMemberPattern.Capture psiMethod() {
    return new PsiMemberPattern.Capture(PsiMethod.class);
  }
}
