// Stand-in for the IDE host: the handle of a started process, with user data; destroying it ends the process.
package com.intellij.execution.process;

import com.intellij.openapi.util.UserDataHolderBase;

public abstract class ProcessHandler extends UserDataHolderBase {
  private volatile boolean myTerminated;

  protected abstract void destroyProcessImpl();

  public void destroyProcess() {
    if (myTerminated) return;
    destroyProcessImpl();
    notifyProcessTerminated(0);
  }

  /** Called when the process has ended. */
  protected void notifyProcessTerminated(int exitCode) {
    myTerminated = true;
  }

  public boolean isProcessTerminated() {
    return myTerminated;
  }
}
