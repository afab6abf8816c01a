// Stand-in for the IDE host: a debug session with its tab.
package com.intellij.debugger;

import com.intellij.diagnostic.logging.LogFilesManager;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.actionSystem.DefaultActionGroup;

import javax.swing.Icon;

public interface DebugUIEnvironment {
  DebugEnvironment getEnvironment();

  RunContentDescriptor getReuseContent();

  Icon getIcon();

  void initLogs(RunContentDescriptor content, LogFilesManager logFilesManager);

  void initActions(RunContentDescriptor content, DefaultActionGroup actionGroup);

  RunProfile getRunProfile();
}
