// Stand-in for the IDE host: the files injected into a host (those its registered injectors make, made on each ask).
package com.intellij.psi.impl.source.tree.injected;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;

import java.util.List;

public class InjectedLanguageUtil {
  public static void forceInjectionOnElement(PsiLanguageInjectionHost host) {
  }

  public static void enumerate(PsiLanguageInjectionHost host, PsiLanguageInjectionHost.InjectedPsiVisitor visitor) {
    for (PsiFile file : InjectedLanguageManager.getInstance(host.getProject()).getInjectedPsiFiles(host)) visitor.visit(file, List.of());
  }
}
