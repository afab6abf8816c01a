// Stand-in for the IDE host: injects a language into elements of the kinds it names.
package com.intellij.lang.injection;

import com.intellij.psi.PsiElement;

import java.util.List;

public interface MultiHostInjector {
  void getLanguagesToInject(MultiHostRegistrar registrar, PsiElement context);

  List<? extends Class<? extends PsiElement>> elementsToInjectIn();
}
