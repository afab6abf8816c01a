// Stand-in for the IDE host: a change in the source model of a file.
package com.intellij.psi;

public class PsiTreeChangeEvent {
  private final PsiFile myFile;

  public PsiTreeChangeEvent(PsiFile file) {
    myFile = file;
  }

  public PsiFile getFile() {
    return myFile;
  }
}
