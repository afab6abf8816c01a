// Stand-in for the IDE host: hears that a process is about to end and that it has ended.
package com.intellij.execution.process;

public interface ProcessListener {
  default void processWillTerminate(ProcessEvent event, boolean willBeDestroyed) {
  }

  default void processTerminated(ProcessEvent event) {
  }
}
