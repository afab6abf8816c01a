// Stand-in for the IDE host: a labelled change in the local history, finished when the change is done.
package com.intellij.history;

public interface LocalHistoryAction {
  void finish();
}
