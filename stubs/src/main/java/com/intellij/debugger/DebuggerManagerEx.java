// Stand-in for the IDE host: the debug sessions of a project and the listeners that hear them start. Only sessions
// attached through DebuggerPanelsManager exist, so no process handler of a run has a debug process.
package com.intellij.debugger;

import com.intellij.debugger.impl.DebuggerManagerAdapter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.intellij.debugger.engine.DebugProcess;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.project.Project;

public class DebuggerManagerEx {
  private static final DebuggerManagerEx ourInstance = new DebuggerManagerEx();

  public static DebuggerManagerEx getInstanceEx(Project project) {
    return ourInstance;
  }

  private final List<DebuggerManagerAdapter> myListeners = new CopyOnWriteArrayList<>();

  public void addDebuggerManagerListener(DebuggerManagerAdapter listener) {
    myListeners.add(listener);
  }

  public void removeDebuggerManagerListener(DebuggerManagerAdapter listener) {
    myListeners.remove(listener);
  }

  public void sessionCreated(DebuggerSession session) {
    myListeners.forEach(listener -> listener.sessionCreated(session));
  }

  public DebugProcess getDebugProcess(ProcessHandler processHandler) {
    return null;
  }

  public DebuggerSession getSession(DebugProcess process) {
    return null;
  }
}
