// Stand-in for the IDE host: ranges of declarations to highlight; a class's declaration is its text up to its body.
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiClass;

public final class HighlightNamesUtil {
  public static TextRange getClassDeclarationTextRange(PsiClass aClass) {
    TextRange range = aClass.getTextRange();
    int body = aClass.getText() == null ? -1 : aClass.getText().indexOf('{');
    return body < 0 ? range : new TextRange(range.getStartOffset(), range.getStartOffset() + body);
  }
}
