// Stand-in for the IDE host: the file an element of the source model stands in.
package com.intellij.psi.util;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;

public final class PsiUtilBase {
  public static VirtualFile getVirtualFile(PsiElement element) {
    if (element instanceof PsiFileSystemItem) return ((PsiFileSystemItem)element).getVirtualFile();
    PsiFile file = element == null ? null : element.getContainingFile();
    return file == null ? null : file.getVirtualFile();
  }
}
