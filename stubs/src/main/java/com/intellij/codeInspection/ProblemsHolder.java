// Stand-in for the IDE host: collects the problems an inspection's visitor reports in a file.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public class ProblemsHolder {
  private final Project myProject;
  private final List<ProblemDescriptor> myProblems = new ArrayList<>();

  public ProblemsHolder(Project project) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }

  public void registerProblem(PsiElement element, String description, LocalQuickFix... fixes) {
    myProblems.add(new ProblemDescriptor() {
      public PsiElement getPsiElement() {
        return element;
      }

      public String getDescriptionTemplate() {
        return description;
      }

      public LocalQuickFix[] getFixes() {
        return fixes;
      }
    });
  }

  /**
   * This stub ignores the range, so the problem covers the whole element, unlike the IDE, which
   * marks only that range.
   */
  public void registerProblem(PsiElement element, com.intellij.openapi.util.TextRange rangeInElement, String description, LocalQuickFix... fixes) {
    registerProblem(element, description, fixes);
  }

  public List<ProblemDescriptor> getResults() {
    return myProblems;
  }
}
