// Stand-in for the IDE host: runs a command (one undoable step, named); there is no undo here, so it just runs.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

public class CommandProcessor {
  private static final CommandProcessor ourInstance = new CommandProcessor();

  public static CommandProcessor getInstance() {
    return ourInstance;
  }

  public void executeCommand(Project project, Runnable command, String name, Object groupId) {
    command.run();
  }
}
