// Stand-in for the IDE host: a file of the project as the source model sees it (its name, file, project and language;
// a parsed file is a PsiFileBase).
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile extends PsiFileSystemItem {
  @Override
  default PsiFile getContainingFile() {
    return this;
  }

  default com.intellij.lang.Language getLanguage() {
    return null;
  }

  String getName();

  default com.intellij.openapi.fileTypes.FileType getFileType() {
    return com.intellij.openapi.fileTypes.FileTypeManager.getInstance().getFileTypeByFileName(getName());
  }

  @Override
  VirtualFile getVirtualFile();

  @Override
  Project getProject();

  default PsiFile getOriginalFile() {
    return this;
  }

  default FileViewProvider getViewProvider() {
    return new FileViewProvider(PsiManager.getInstance(getProject()), getVirtualFile(), null, getLanguage());
  }

  default long getModificationStamp() {
    return 0;
  }

  /** The innermost element at the offset; null when none is known. */
  default PsiElement findElementAt(int offset) {
    return null;
  }
}
