// Stand-in for the IDE host: the request to open a file in the browser.
package com.intellij.ide.browsers;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

public class OpenInBrowserRequest {
  private final PsiFile myFile;

  public OpenInBrowserRequest(PsiFile file) {
    myFile = file;
  }

  public PsiFile getFile() {
    return myFile;
  }

  public VirtualFile getVirtualFile() {
    return myFile.getVirtualFile();
  }

  public Project getProject() {
    return myFile.getProject();
  }
}
