// Stand-in for the IDE host: the event an action is updated or invoked with: its data context and presentation.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class AnActionEvent {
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

  public <T> T getData(DataKey<T> key) {
    return key.getData(myDataContext);
  }

  public Presentation getPresentation() {
    return myPresentation;
  }

  public Project getProject() {
    return getData(CommonDataKeys.PROJECT);
  }
}
