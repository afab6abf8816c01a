// Stand-in for the IDE host: a Java source file of the source model.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.lang.StdLanguages;

public interface PsiJavaFile extends PsiFile {
  @Override
  default Language getLanguage() {
    return StdLanguages.JAVA;
  }
}
