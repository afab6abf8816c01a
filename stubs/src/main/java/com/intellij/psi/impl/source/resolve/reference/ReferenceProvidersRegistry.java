// Stand-in for the IDE host: the references that the registered contributors' providers give an element.
package com.intellij.psi.impl.source.resolve.reference;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;

/**
 * Each call makes a new registrar and runs every contributor again, unlike IntelliJ, which
 * registers providers once.
 */
public final class ReferenceProvidersRegistry {
  public static PsiReference[] getReferencesFromProviders(PsiElement element) {
    PsiReferenceRegistrar registrar = new PsiReferenceRegistrar();
    for (PsiReferenceContributor contributor : ExtensionPointName.<PsiReferenceContributor>create("com.intellij.psi.referenceContributor").getExtensionList()) {
      contributor.registerReferenceProviders(registrar);
    }
    return registrar.getReferences(element);
  }
}
