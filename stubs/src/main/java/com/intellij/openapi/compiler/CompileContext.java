// Stand-in for the IDE host: a running build: its project and scope.
package com.intellij.openapi.compiler;

import com.intellij.openapi.project.Project;

public class CompileContext {
  private final Project myProject;
  private final CompileScope myScope;

  public CompileContext(Project project, CompileScope scope) {
    myProject = project;
    myScope = scope;
  }

  public Project getProject() {
    return myProject;
  }

  public CompileScope getCompileScope() {
    return myScope;
  }

  /** The message goes to the log (the host's Build view is not here). */
  public void addMessage(CompilerMessageCategory category, String message, String url, int lineNum, int columnNum) {
    com.intellij.openapi.diagnostic.Logger.getInstance(CompileContext.class).info(category + ": " + message + (url != null ? " (" + url + ":" + lineNum + ")" : ""));
  }
}
