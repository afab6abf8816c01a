// Stand-in for the IDE host: the files a scope's files refer to. The stand-in resolves no references in the PSI, so
// a file depends on no other file here.
package com.intellij.packageDependencies;

import com.intellij.analysis.AnalysisScope;
import com.intellij.openapi.project.Project;

import java.util.HashSet;

public class ForwardDependenciesBuilder extends DependenciesBuilder {
  private final AnalysisScope myScope;

  public ForwardDependenciesBuilder(Project project, AnalysisScope scope) {
    myScope = scope;
  }

  @Override
  public void analyze() {
    getDependencies().put(myScope.getFile(), new HashSet<>());
  }
}
