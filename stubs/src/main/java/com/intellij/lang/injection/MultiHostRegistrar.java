// Stand-in for the IDE host: takes the places (ranges of host elements, with a prefix and suffix) whose text makes one
// injected file of a language.
package com.intellij.lang.injection;

import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiLanguageInjectionHost;

public interface MultiHostRegistrar {
  MultiHostRegistrar startInjecting(Language language);

  MultiHostRegistrar addPlace(String prefix, String suffix, PsiLanguageInjectionHost host, TextRange rangeInsideHost);

  void doneInjecting();
}
