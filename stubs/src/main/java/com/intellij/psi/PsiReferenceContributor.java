// Stand-in for the IDE host: registers reference providers for the elements of its patterns (extension point
// com.intellij.psi.referenceContributor).
package com.intellij.psi;

public abstract class PsiReferenceContributor {
  public abstract void registerReferenceProviders(PsiReferenceRegistrar registrar);
}
