// Stand-in for the IDE host: the run and debug tabs shown, with the executor of each.
package com.intellij.execution.ui;

import com.intellij.execution.Executor;

import java.util.LinkedHashMap;
import java.util.Map;

public class RunContentManager {
  private final Map<RunContentDescriptor, Executor> myShown = new LinkedHashMap<>();

  public synchronized void showRunContent(Executor executor, RunContentDescriptor descriptor, RunContentDescriptor contentToReuse) {
    if (contentToReuse != null) myShown.remove(contentToReuse);
    myShown.put(descriptor, executor);
  }

  public synchronized Map<RunContentDescriptor, Executor> getShownContents() {
    return new LinkedHashMap<>(myShown);
  }
}
