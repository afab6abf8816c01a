// Stand-in for the IDE host: a file of the project as the source model sees it (its name, file, project and language;
// a parsed file is a PsiFileBase).
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiElement {
  @Override
  default PsiFile getContainingFile() {
    return this;
  }

  default com.intellij.lang.Language getLanguage() {
    return null;
  }

  String getName();

  VirtualFile getVirtualFile();

  @Override
  Project getProject();

  default PsiFile getOriginalFile() {
    return this;
  }

  default long getModificationStamp() {
    return 0;
  }
}
