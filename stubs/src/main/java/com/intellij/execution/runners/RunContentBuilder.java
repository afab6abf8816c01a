// Stand-in for the IDE host: the search scope of a run: here every module of the project.
package com.intellij.execution.runners;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

public class RunContentBuilder {
  public static GlobalSearchScope createSearchScope(Project project, RunProfile runProfile) {
    return new GlobalSearchScope() {
      @Override
      public boolean isSearchInModuleContent(Module module) {
        return true;
      }
    };
  }
}
