// Stand-in for the IDE host: the PSI element that stands for a POM target; it navigates where the target does and, like
// every PSI element, carries user data.
package com.intellij.pom;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;

import java.util.Objects;

public class PomTargetPsiElement extends UserDataHolderBase implements PsiElement {
  private final Project myProject;
  private final PomTarget myTarget;

  public PomTargetPsiElement(Project project, PomTarget target) {
    myProject = project;
    myTarget = target;
  }

  public PomTarget getTarget() {
    return myTarget;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public PsiElement getNavigationElement() {
    PsiElement navigation = myTarget instanceof PsiTarget target ? target.getNavigationElement() : null;
    return navigation == null ? this : navigation;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PomTargetPsiElement other && Objects.equals(myProject, other.myProject) && Objects.equals(myTarget, other.myTarget);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myProject, myTarget);
  }
}
