// Stand-in for the IDE host: the PSI element that stands for a POM target.
package com.intellij.pom;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public record PomTargetPsiElement(Project project, PomTarget target) implements PsiElement {
  @Override
  public Project getProject() {
    return project;
  }
}
