// Stand-in for the IDE host: the event an action is invoked with: the data around it and the action's presentation.
package com.intellij.openapi.actionSystem;

public class AnActionEvent {
  private final DataContext myDataContext;
  private final Presentation myPresentation = new Presentation();

  public AnActionEvent() {
    this(null);
  }

  public AnActionEvent(DataContext dataContext) {
    myDataContext = dataContext;
  }

  public Presentation getPresentation() {
    return myPresentation;
  }

  public <T> T getData(DataKey<T> key) {
    return key.getData(myDataContext);
  }
}
