// Stand-in for the IDE host: what a process listener hears about.
package com.intellij.execution.process;

public class ProcessEvent {
  private final ProcessHandler myHandler;

  public ProcessEvent(ProcessHandler handler) {
    myHandler = handler;
  }

  public ProcessHandler getProcessHandler() {
    return myHandler;
  }
}
