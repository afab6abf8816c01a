// Stand-in for the IDE host: a file of the project as the source model sees it (a parsed file is a PsiFileBase).
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiElement {
  String getName();

  VirtualFile getVirtualFile();

  Project getProject();

  default PsiFile getOriginalFile() {
    return this;
  }

  default long getModificationStamp() {
    return 0;
  }
}
