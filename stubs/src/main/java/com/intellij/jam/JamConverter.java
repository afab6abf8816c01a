// Stand-in for the IDE host: turns a string attribute's value into an object, and gives its references.
package com.intellij.jam;

import com.intellij.psi.PsiReference;

public abstract class JamConverter<T> {
  public abstract T fromString(String s, JamStringAttributeElement<T> context);

  public PsiReference[] createReferences(JamStringAttributeElement<T> context) {
    return PsiReference.EMPTY_ARRAY;
  }
}
