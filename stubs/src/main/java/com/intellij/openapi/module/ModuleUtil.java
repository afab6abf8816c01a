// Stand-in for the IDE host: finds the module a file or folder belongs to (the module with the innermost content or
// source root holding it).
package com.intellij.openapi.module;

import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;

public class ModuleUtil {
  public static Module findModuleForPsiElement(PsiElement file) {
    VirtualFile virtualFile = com.intellij.psi.util.PsiUtilBase.getVirtualFile(file);
    if (virtualFile == null) return null;
    String url = "file://" + virtualFile.getPath();
    Module found = null;
    int longest = 0;
    for (Module module : ModuleManager.getInstance(file.getProject()).getModules()) {
      ModuleRootManager roots = ModuleRootManager.getInstance(module);
      for (String[] urls : new String[][]{roots.getContentRootUrls(), roots.getSourceRootUrls(true)}) {
        for (String root : urls) {
          if ((url.equals(root) || url.startsWith(root.endsWith("/") ? root : root + "/")) && root.length() > longest) {
            found = module;
            longest = root.length();
          }
        }
      }
    }
    return found;
  }
}
