// Stand-in for the IDE host: the debugger's connection to a debugged process: the JVM attached to and the run's result.
package com.intellij.debugger.engine;

import com.intellij.execution.ExecutionResult;
import com.sun.jdi.VirtualMachine;

public interface DebugProcess {
  ExecutionResult getExecutionResult();

  VirtualMachine getVirtualMachine();
}
