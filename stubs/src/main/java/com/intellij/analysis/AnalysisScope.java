// Stand-in for the IDE host: what an analysis covers; here one file.
package com.intellij.analysis;

import com.intellij.psi.PsiFile;

public class AnalysisScope {
  private final PsiFile myFile;

  public AnalysisScope(PsiFile file) {
    myFile = file;
  }

  public PsiFile getFile() {
    return myFile;
  }
}
