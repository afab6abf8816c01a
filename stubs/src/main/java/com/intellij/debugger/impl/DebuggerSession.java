// Stand-in for the IDE host: a debugging session over a debug process.
package com.intellij.debugger.impl;

import com.intellij.debugger.engine.DebugProcess;

public class DebuggerSession {
  private final DebugProcess myProcess;

  public DebuggerSession(DebugProcess process) {
    myProcess = process;
  }

  public DebugProcess getProcess() {
    return myProcess;
  }
}
