// Stand-in for the IDE host: an element that holds text of another language.
package com.intellij.psi;

public interface PsiLanguageInjectionHost extends PsiElement {
  /** Told each file injected into a host, with the pieces of the host it is made of. */
  interface InjectedPsiVisitor {
    void visit(PsiFile injectedPsi, java.util.List<Shred> places);
  }

  /** A piece of a host that makes part of an injected file. */
  interface Shred {
  }
}
