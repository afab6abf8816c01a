// Stand-in for the IDE host: a search scope; here only the scope of one module's content (which holds
// every file of the project).
package com.intellij.psi.search;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

public abstract class GlobalSearchScope extends SearchScope {
  public abstract boolean isSearchInModuleContent(Module module);

  public boolean contains(com.intellij.openapi.vfs.VirtualFile file) {
    return true;
  }

  /** The project's content and libraries: every module here. */
  public static GlobalSearchScope allScope(Project project) {
    return projectScope(project);
  }

  /** A module with the modules and libraries it depends on: every module here. */
  public static GlobalSearchScope moduleWithDependenciesAndLibrariesScope(Module module) {
    return allScope(module.getProject());
  }

  public static GlobalSearchScope projectScope(Project project) {
    return new GlobalSearchScope() {
      @Override
      public boolean isSearchInModuleContent(Module module) {
        return module.getProject() == project;
      }
    };
  }

  /** The files of the scope that are of one of the types. */
  public static GlobalSearchScope getScopeRestrictedByFileTypes(GlobalSearchScope scope, com.intellij.openapi.fileTypes.FileType... fileTypes) {
    return new GlobalSearchScope() {
      @Override
      public boolean isSearchInModuleContent(Module module) {
        return scope.isSearchInModuleContent(module);
      }

      @Override
      public boolean contains(com.intellij.openapi.vfs.VirtualFile file) {
        return java.util.Arrays.asList(fileTypes).contains(file.getFileType()) && scope.contains(file);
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
