// Stand-in for the IDE host: the element an injected file's text comes from, kept as the file's context.
package com.intellij.lang.injection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;

public final class InjectedLanguageManager {
  private static final InjectedLanguageManager ourInstance = new InjectedLanguageManager();

  public static InjectedLanguageManager getInstance(Project project) {
    return ourInstance;
  }

  public PsiLanguageInjectionHost getInjectionHost(PsiElement element) {
    PsiFile file = element.getContainingFile();
    PsiElement context = file == null ? null : file.getContext();
    return context instanceof PsiLanguageInjectionHost ? (PsiLanguageInjectionHost)context : null;
  }
}
