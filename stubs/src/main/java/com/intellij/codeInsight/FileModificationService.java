// Stand-in for the IDE host: makes files writable before a change (asks the version control); files are writable here.
package com.intellij.codeInsight;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class FileModificationService {
  private static final FileModificationService ourInstance = new FileModificationService();

  public static FileModificationService getInstance() {
    return ourInstance;
  }

  public boolean preparePsiElementForWrite(PsiElement element) {
    return true;
  }

  public boolean prepareFileForWrite(PsiFile file) {
    return true;
  }
}
