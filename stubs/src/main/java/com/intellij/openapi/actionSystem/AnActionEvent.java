// Stand-in for the IDE host: the event an action is invoked or updated with, with the action's presentation.
package com.intellij.openapi.actionSystem;

public class AnActionEvent {
  private final Presentation myPresentation = new Presentation();

  public Presentation getPresentation() {
    return myPresentation;
  }
}
