// Stand-in for the IDE host: how a Java type is shown in messages.
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.psi.PsiType;

public final class JavaHighlightUtil {
  private JavaHighlightUtil() {
  }

  public static String formatType(PsiType type) {
    return type.getCanonicalText();
  }
}
