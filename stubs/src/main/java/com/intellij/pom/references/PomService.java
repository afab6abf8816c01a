// Stand-in for the IDE host: wraps a POM target as a PSI element.
package com.intellij.pom.references;

import com.intellij.openapi.project.Project;
import com.intellij.pom.PomTarget;
import com.intellij.pom.PomTargetPsiElement;
import com.intellij.psi.PsiElement;

public class PomService {
  public static PsiElement convertToPsi(Project project, PomTarget target) {
    return new PomTargetPsiElement(project, target);
  }
}
