// Stand-in for the IDE host: an element of the source model. Tests build the few elements a job reads; an element knows
// its parent, children, file and range only where whoever made it gives them.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;

public interface PsiElement extends UserDataHolder {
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

  default TextRange getTextRange() {
    return null;
  }

  default boolean isValid() {
    return true;
  }

  @Override
  default <T> T getUserData(Key<T> key) {
    return null;
  }

  @Override
  default <T> void putUserData(Key<T> key, T value) {
    throw new UnsupportedOperationException("no user data on " + this);
  }
}
