// Stand-in for the IDE host: a folder of the source model; renaming it renames the folder on disk.
package com.intellij.psi;

import com.intellij.util.IncorrectOperationException;

import java.io.File;

public interface PsiDirectory extends PsiFileSystemItem {
  default void checkSetName(String name) throws IncorrectOperationException {
    if (new File(new File(getVirtualFile().getPath()).getParentFile(), name).exists()) throw new IncorrectOperationException(name + " exists");
  }

  default PsiElement setName(String name) throws IncorrectOperationException {
    checkSetName(name);
    File folder = new File(getVirtualFile().getPath());
    if (!folder.renameTo(new File(folder.getParentFile(), name))) throw new IncorrectOperationException("cannot rename " + folder);
    return this;
  }
}
