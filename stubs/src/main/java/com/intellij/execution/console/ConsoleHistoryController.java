// Stand-in for the IDE host: a console's history (kept in its model) and the action that browses it.
package com.intellij.execution.console;

import com.intellij.execution.process.ConsoleHistoryModel;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class ConsoleHistoryController {
  private final LanguageConsoleView myConsole;
  private final ConsoleHistoryModel myModel;

  public ConsoleHistoryController(String historyId, String persistenceId, LanguageConsoleView console, ConsoleHistoryModel model) {
    myConsole = console;
    myModel = model;
  }

  public void install() {
  }

  public ConsoleHistoryModel getModel() {
    return myModel;
  }

  /** Puts the newest text of the history into the console's input. */
  public AnAction getBrowseHistory() {
    return new AnAction() {
      @Override
      public void actionPerformed(AnActionEvent e) {
        if (!myModel.getEntries().isEmpty()) myConsole.setInputText(myModel.getEntries().get(myModel.getEntries().size() - 1));
      }
    };
  }
}
