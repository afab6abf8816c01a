// Stand-in for the IDE host: the files injected into a host. No language injector runs here, so a host has none.
package com.intellij.psi.impl.source.tree.injected;

import com.intellij.psi.PsiLanguageInjectionHost;

public class InjectedLanguageUtil {
  public static void forceInjectionOnElement(PsiLanguageInjectionHost host) {
  }

  public static void enumerate(PsiLanguageInjectionHost host, PsiLanguageInjectionHost.InjectedPsiVisitor visitor) {
  }
}
