// Stand-in for the IDE host: a search scope; here only the scope of one module's content (which holds
// every file of the project).
package com.intellij.psi.search;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

public abstract class GlobalSearchScope {
  public abstract boolean isSearchInModuleContent(Module module);

  public boolean contains(com.intellij.openapi.vfs.VirtualFile file) {
    return true;
  }

  /** The project's content and libraries: every module here. */
  public static GlobalSearchScope allScope(Project project) {
    return projectScope(project);
  }

  public static GlobalSearchScope projectScope(Project project) {
    return new GlobalSearchScope() {
      @Override
      public boolean isSearchInModuleContent(Module module) {
        return module.getProject() == project;
      }
    };
  }

  public static GlobalSearchScope moduleScope(Module module) {
    return new GlobalSearchScope() {
      @Override
      public boolean isSearchInModuleContent(Module aModule) {
        return module.equals(aModule);
      }
    };
  }
}
