// Stand-in for the IDE host: the local history of the project's files, where changes are labelled; kept as the labels.
package com.intellij.history;

import java.util.ArrayList;
import java.util.List;

public class LocalHistory {
  private static final LocalHistory ourInstance = new LocalHistory();
  private final List<String> myLabels = new ArrayList<>();

  public static LocalHistory getInstance() {
    return ourInstance;
  }

  public synchronized LocalHistoryAction startAction(String name) {
    myLabels.add(name);
    return () -> {};
  }

  public synchronized List<String> getLabels() {
    return new ArrayList<>(myLabels);
  }
}
