// Stand-in for the IDE host: finds the module a file or folder belongs to (the module with a source root holding it).
package com.intellij.openapi.module;

import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

public class ModuleUtil {
  public static Module findModuleForPsiElement(PsiElement file) {
    VirtualFile virtualFile = com.intellij.psi.util.PsiUtilBase.getVirtualFile(file);
    if (virtualFile == null) return null;
    String url = "file://" + virtualFile.getPath();
    for (Module module : ModuleManager.getInstance(file.getProject()).getModules()) {
      for (String root : ModuleRootManager.getInstance(module).getSourceRootUrls(true)) {
        if (url.equals(root) || url.startsWith(root.endsWith("/") ? root : root + "/")) return module;
      }
    }
    return null;
  }
}
