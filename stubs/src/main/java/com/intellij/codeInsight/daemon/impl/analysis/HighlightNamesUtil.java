// Stand-in for the IDE host: ranges of declarations to highlight; a class's or method's declaration is its text up to
// its body.
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;

public final class HighlightNamesUtil {
  public static TextRange getClassDeclarationTextRange(PsiClass aClass) {
    return getDeclarationTextRange(aClass);
  }

  public static TextRange getMethodDeclarationTextRange(PsiMethod method) {
    return getDeclarationTextRange(method);
  }

  private static TextRange getDeclarationTextRange(PsiElement declaration) {
    TextRange range = declaration.getTextRange();
    int body = declaration.getText() == null ? -1 : declaration.getText().indexOf('{');
    return body < 0 ? range : new TextRange(range.getStartOffset(), range.getStartOffset() + body);
  }
}
