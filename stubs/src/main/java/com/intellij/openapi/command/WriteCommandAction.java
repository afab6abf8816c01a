// Stand-in for the IDE host: a write action that is one undoable command on the files given.
package com.intellij.openapi.command;

import com.intellij.openapi.application.Result;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public abstract class WriteCommandAction<T> extends WriteAction<T> {
  private final Project myProject;

  protected WriteCommandAction(Project project, PsiFile... files) {
    myProject = project;
  }

  protected WriteCommandAction(Project project, String commandName, PsiFile... files) {
    this(project, files);
  }

  /** Whether undoing the command asks first; it doesn't by default. */
  protected UndoConfirmationPolicy getUndoConfirmationPolicy() {
    return UndoConfirmationPolicy.DEFAULT;
  }

  public final Project getProject() {
    return myProject;
  }

  public static void runWriteCommandAction(Project project, Runnable runnable) {
    new Simple<Object>(project) {
      @Override
      protected void run() {
        runnable.run();
      }
    }.execute();
  }

  /** A command that gives no result. */
  public abstract static class Simple<T> extends WriteCommandAction<T> {
    protected Simple(Project project, PsiFile... files) {
      super(project, files);
    }

    protected Simple(Project project, String commandName, PsiFile... files) {
      super(project, commandName, files);
    }

    protected abstract void run() throws Throwable;

    @Override
    protected void run(Result<T> result) throws Throwable {
      run();
    }
  }
}
