// Stand-in for the IDE host: a search scope; here only the scope of one module's content.
package com.intellij.psi.search;

import com.intellij.openapi.module.Module;

public abstract class GlobalSearchScope {
  public abstract boolean isSearchInModuleContent(Module module);

  public static GlobalSearchScope allScope(com.intellij.openapi.project.Project project) {
    return new GlobalSearchScope() {
      @Override
      public boolean isSearchInModuleContent(Module aModule) {
        return aModule.getProject() == project;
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
