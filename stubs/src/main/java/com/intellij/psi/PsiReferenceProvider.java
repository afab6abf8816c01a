// Stand-in for the IDE host: gives the references of an element.
package com.intellij.psi;

import com.intellij.util.ProcessingContext;

public abstract class PsiReferenceProvider {
  public abstract PsiReference[] getReferencesByElement(PsiElement element, ProcessingContext context);
}
