// Stand-in for the IDE host: injects a language into string literals (the operands of a concatenation).
package com.intellij.lang.injection;

import com.intellij.psi.PsiElement;

public interface ConcatenationAwareInjector {
  void getLanguagesToInject(MultiHostRegistrar registrar, PsiElement... operands);
}
