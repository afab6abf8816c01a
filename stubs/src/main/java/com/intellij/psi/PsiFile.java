// Stand-in for the IDE host: a file of the project as the source model sees it (here only its name, file and project;
// its content is not parsed).
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFile {
  String getName();

  VirtualFile getVirtualFile();

  Project getProject();
}
