// Stand-in for the IDE host: the reference providers registered, each with the pattern of the elements it serves.
package com.intellij.psi;

import com.intellij.patterns.ElementPattern;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PsiReferenceRegistrar {
  private final List<Map.Entry<ElementPattern<?>, PsiReferenceProvider>> myProviders = new ArrayList<>();

  public void registerReferenceProvider(ElementPattern<? extends PsiElement> pattern, PsiReferenceProvider provider) {
    myProviders.add(Map.entry(pattern, provider));
  }

  /** The references of the providers whose patterns accept the element. */
  public PsiReference[] getReferences(PsiElement element) {
    List<PsiReference> references = new ArrayList<>();
    for (Map.Entry<ElementPattern<?>, PsiReferenceProvider> entry : myProviders) {
      ProcessingContext context = new ProcessingContext();
      if (entry.getKey().accepts(element, context)) references.addAll(List.of(entry.getValue().getReferencesByElement(element, context)));
    }
    return references.toArray(PsiReference.EMPTY_ARRAY);
  }
}
