// Stand-in for the IDE host: the texts a console has run, newest last.
package com.intellij.execution.process;

import java.util.ArrayList;
import java.util.List;

public class ConsoleHistoryModel {
  private final List<String> myEntries = new ArrayList<>();

  public void addToHistory(String text) {
    myEntries.remove(text);
    myEntries.add(text);
  }

  public List<String> getEntries() {
    return myEntries;
  }
}
