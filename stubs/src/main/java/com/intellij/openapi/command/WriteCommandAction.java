// Stand-in for the IDE host: a write action that is one undoable command on the files given.
package com.intellij.openapi.command;

import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public abstract class WriteCommandAction<T> extends WriteAction<T> {
  private final Project myProject;

  protected WriteCommandAction(Project project, PsiFile... files) {
    myProject = project;
  }

  public final Project getProject() {
    return myProject;
  }
}
