// Stand-in for the IDE host: finds the module of an element's file.
package com.intellij.openapi.module;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class ModuleUtilCore {
  public static Module findModuleForPsiElement(PsiElement element) {
    PsiFile file = element.getContainingFile();
    return file == null ? null : ModuleUtil.findModuleForPsiElement(file);
  }
}
