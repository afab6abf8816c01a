// Stand-in for the IDE host: a model element as a POM target; it navigates to the source element the model element is read from.
package com.intellij.jam.model.common;

import com.intellij.pom.PsiTarget;
import com.intellij.psi.PsiElement;

public record DefaultCommonModelTarget(CommonModelElement element) implements PsiTarget {
  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public PsiElement getNavigationElement() {
    return element instanceof CommonModelElement.PsiBase base ? base.getPsiElement() : null;
  }
}
