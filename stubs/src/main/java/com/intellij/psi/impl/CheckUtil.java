// Stand-in for the IDE host: checks a change can be made.
package com.intellij.psi.impl;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.IncorrectOperationException;

public class CheckUtil {
  public static void checkWritable(com.intellij.psi.PsiElement element) throws IncorrectOperationException {
    if (!element.isWritable()) throw new IncorrectOperationException("cannot change read-only " + element);
  }

  public static void checkDelete(VirtualFile file) throws IncorrectOperationException {
    if (!file.isWritable()) throw new IncorrectOperationException("cannot delete read-only " + file.getPath());
  }
}
