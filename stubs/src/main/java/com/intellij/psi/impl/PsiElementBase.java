// Stand-in for the IDE host: the base of elements that are not parsed from text. There are no editors here to navigate
// to an element in.
package com.intellij.psi.impl;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public abstract class PsiElementBase implements PsiElement {
  @Override
  public Project getProject() {
    return getManager().getProject();
  }

  public boolean isWritable() {
    return true;
  }

  public boolean canNavigate() {
    return false;
  }

  public void navigate(boolean requestFocus) {
  }
}
