// Stand-in for the IDE host: an element that stands for a declaration the tree does not hold, and can be renamed.
package com.intellij.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;

import javax.swing.Icon;

public abstract class RenameableFakePsiElement implements PsiNamedElement {
  private final PsiElement myParent;

  protected RenameableFakePsiElement(PsiElement parent) {
    myParent = parent;
  }

  public abstract String getTypeName();

  public abstract Icon getIcon();

  @Override
  public PsiElement getParent() {
    return myParent;
  }

  @Override
  public PsiFile getContainingFile() {
    return myParent.getContainingFile();
  }

  @Override
  public boolean isValid() {
    return myParent.isValid();
  }
}
