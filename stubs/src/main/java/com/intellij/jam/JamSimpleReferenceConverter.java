// Stand-in for the IDE host: a converter whose values are targets of references from the string.
package com.intellij.jam;

import com.intellij.psi.PsiElement;

public abstract class JamSimpleReferenceConverter<T> extends JamConverter<T> {
  protected abstract PsiElement getPsiElementFor(T target);
}
