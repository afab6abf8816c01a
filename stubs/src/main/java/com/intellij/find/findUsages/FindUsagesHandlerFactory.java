// Stand-in for the IDE host: makes the find-usages handler of the elements it can search (registered as findUsagesHandlerFactory).
package com.intellij.find.findUsages;

import com.intellij.psi.PsiElement;

public abstract class FindUsagesHandlerFactory {
  public abstract boolean canFindUsages(PsiElement element);

  public abstract FindUsagesHandler createFindUsagesHandler(PsiElement element, boolean forHighlightUsages);
}
