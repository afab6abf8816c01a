// Stand-in for the IDE host: refactoring helpers; an element may be changed when its file may be written.
package com.intellij.refactoring.util;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class CommonRefactoringUtil {
  public static boolean checkReadOnlyStatus(Project project, PsiElement element) {
    PsiFile file = element == null ? null : element.getContainingFile();
    return file == null || file.getVirtualFile() == null || file.getVirtualFile().isWritable();
  }
}
