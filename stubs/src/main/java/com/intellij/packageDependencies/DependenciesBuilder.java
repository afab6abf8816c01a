// Stand-in for the IDE host: the files each file of a scope depends on.
package com.intellij.packageDependencies;

import com.intellij.psi.PsiFile;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class DependenciesBuilder {
  private final Map<PsiFile, Set<PsiFile>> myDependencies = new HashMap<>();

  public abstract void analyze();

  public Map<PsiFile, Set<PsiFile>> getDependencies() {
    return myDependencies;
  }
}
