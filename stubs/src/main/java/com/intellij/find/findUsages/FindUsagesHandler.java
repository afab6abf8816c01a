// Stand-in for the IDE host: how usages of an element are found: the element and the elements searched with it.
package com.intellij.find.findUsages;

import com.intellij.psi.PsiElement;

public class FindUsagesHandler {
  private final PsiElement myPsiElement;

  public FindUsagesHandler(PsiElement psiElement) {
    myPsiElement = psiElement;
  }

  public PsiElement getPsiElement() {
    return myPsiElement;
  }

  public PsiElement[] getSecondaryElements() {
    return PsiElement.EMPTY_ARRAY;
  }
}
