// Stand-in for the IDE host: helpers of the source model.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

import java.util.Collection;

public final class PsiUtilCore {
  public static PsiElement[] toPsiElementArray(Collection<? extends PsiElement> elements) {
    return elements.toArray(PsiElement.EMPTY_ARRAY);
  }
}
