// Stand-in for the IDE host: what running a profile's state gave: the handler of the started process.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;

public interface ExecutionResult {
  ProcessHandler getProcessHandler();
}
