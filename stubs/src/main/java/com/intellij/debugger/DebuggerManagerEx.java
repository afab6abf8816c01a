// Stand-in for the IDE host: the debug sessions of a project. The stand-in starts no debugger, so no process
// handler has a debug process.
package com.intellij.debugger;

import com.intellij.debugger.engine.DebugProcess;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.project.Project;

public class DebuggerManagerEx {
  private static final DebuggerManagerEx ourInstance = new DebuggerManagerEx();

  public static DebuggerManagerEx getInstanceEx(Project project) {
    return ourInstance;
  }

  public DebugProcess getDebugProcess(ProcessHandler processHandler) {
    return null;
  }

  public DebuggerSession getSession(DebugProcess process) {
    return null;
  }
}
