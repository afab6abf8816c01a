// Stand-in for the IDE host: what the host's Update Running Application action shows for a running process and runs.
package com.intellij.execution.update;

import com.intellij.openapi.actionSystem.AnActionEvent;

public interface RunningApplicationUpdater {
  String getDescription();

  String getShortName();

  void performUpdate(AnActionEvent event);
}
