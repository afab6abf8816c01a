// Stand-in for the IDE host: the handle of a started process, with user data; destroying it ends the process. Its
// listeners hear that it is being destroyed and that it has ended. The host notifies it once the run has started.
package com.intellij.execution.process;

import com.intellij.openapi.util.UserDataHolderBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProcessHandler extends UserDataHolderBase {
  private final List<ProcessListener> myListeners = new CopyOnWriteArrayList<>();
  private volatile boolean myTerminated;
  private volatile boolean myTerminating;
  private volatile boolean myStartNotified;

  protected abstract void destroyProcessImpl();

  public void addProcessListener(ProcessListener listener) {
    myListeners.add(listener);
  }

  public void destroyProcess() {
    if (myTerminated) return;
    myTerminating = true;
    myListeners.forEach(listener -> listener.processWillTerminate(new ProcessEvent(this), true));
    destroyProcessImpl();
    notifyProcessTerminated(0);
  }

  /** Called when the process has ended. */
  protected void notifyProcessTerminated(int exitCode) {
    myTerminated = true;
    myListeners.forEach(listener -> listener.processTerminated(new ProcessEvent(this)));
  }

  public boolean isProcessTerminated() {
    return myTerminated;
  }

  public boolean isProcessTerminating() {
    return myTerminating && !myTerminated;
  }

  public void startNotify() {
    myStartNotified = true;
  }

  public boolean isStartNotified() {
    return myStartNotified;
  }
}
