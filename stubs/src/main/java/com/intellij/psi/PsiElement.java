// Stand-in for the IDE host: an element of the source model. Tests build the few elements a job reads; an element knows
// its parent, children, file and range only where whoever made it gives them.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;

public interface PsiElement {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  default PsiElement getParent() {
    return null;
  }

  default PsiElement[] getChildren() {
    return EMPTY_ARRAY;
  }

  default PsiFile getContainingFile() {
    PsiElement parent = getParent();
    return parent == null ? null : parent.getContainingFile();
  }

  default Project getProject() {
    PsiFile file = getContainingFile();
    return file == null ? null : file.getProject();
  }

  default PsiManager getManager() {
    return PsiManager.getInstance(getProject());
  }

  default TextRange getTextRange() {
    return null;
  }

  /** Removes the element from the source model; an element that can't be removed says so. */
  default void delete() {
    throw new com.intellij.util.IncorrectOperationException("cannot delete " + this);
  }

  default boolean isValid() {
    return true;
  }
}
