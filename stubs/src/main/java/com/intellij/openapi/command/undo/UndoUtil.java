// Stand-in for the IDE host: registers a file's changes with undo; there is no undo here.
package com.intellij.openapi.command.undo;

import com.intellij.psi.PsiFile;

public final class UndoUtil {
  public static void markPsiFileForUndo(PsiFile file) {
  }
}
