// Stand-in for the IDE host: the event an action is invoked (or updated) with: the data around it and the action's
// presentation.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class AnActionEvent {
  public static final String PROJECT = "project";
  private final DataContext myDataContext;
  private final Presentation myPresentation = new Presentation();

  public AnActionEvent() {
    this(dataId -> null);
  }

  public AnActionEvent(DataContext dataContext) {
    myDataContext = dataContext;
  }

  public DataContext getDataContext() {
    return myDataContext;
  }

  public Presentation getPresentation() {
    return myPresentation;
  }

  public Project getProject() {
    return (Project)myDataContext.getData(PROJECT);
  }
}
