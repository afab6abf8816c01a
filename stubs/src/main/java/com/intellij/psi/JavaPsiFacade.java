// Stand-in for the IDE host: finds Java classes by name. Java sources are not indexed here: a class is found when its
// source file is at its package's path under a source root of a module in the scope (a LightPsiClass).
package com.intellij.psi;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.search.GlobalSearchScope;

public class JavaPsiFacade {
  private final Project myProject;

  private JavaPsiFacade(Project project) {
    myProject = project;
  }

  public static JavaPsiFacade getInstance(Project project) {
    return new JavaPsiFacade(project);
  }

  public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) {
    for (Module module : ModuleManager.getInstance(myProject).getModules()) {
      if (!scope.isSearchInModuleContent(module)) continue;
      for (String url : ModuleRootManager.getInstance(module).getSourceRootUrls(true)) {
        VirtualFile root = VirtualFileManager.getInstance().findFileByUrl(url);
        VirtualFile file = root == null ? null : root.findFileByRelativePath(qualifiedName.replace('.', '/') + ".java");
        if (file != null) return new LightPsiClass(qualifiedName, file, myProject);
      }
    }
    return null;
  }
}
