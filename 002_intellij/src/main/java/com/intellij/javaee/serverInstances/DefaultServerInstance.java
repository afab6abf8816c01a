package com.intellij.javaee.serverInstances;

import com.intellij.javaee.run.configuration.CommonModel;
import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import java.util.Set;

/**
 * A running server whose deployed artifacts are the project's artifact outputs.
 */
public class DefaultServerInstance implements J2EEServerInstance {
  private final CommonModel myCommonModel;
  private final List<J2EEServerStateListener> myListeners = new CopyOnWriteArrayList<J2EEServerStateListener>();
  private boolean myRunning;

  public DefaultServerInstance(@NotNull CommonModel commonModel) {
    myCommonModel = commonModel;
  }

  @NotNull
  @Override
  public CommonModel getCommonModel() {
    return myCommonModel;
  }

  /**
   * There is nothing to connect to: the server reads the artifact outputs itself.
   */
  @Override
  public void start() {
    setRunning(true);
  }

  @Override
  public void shutdown() {
    setRunning(false);
  }

  @Override
  public void addServerListener(J2EEServerStateListener listener) {
    myListeners.add(listener);
    if (myRunning) listener.serverStateChanged(new J2EEServerEvent(true));
  }

  private void setRunning(boolean running) {
    myRunning = running;
    for (J2EEServerStateListener listener : myListeners) {
      listener.serverStateChanged(new J2EEServerEvent(running));
    }
  }

  /**
   * Called after a build wrote the given output paths while the server runs. A server that deploys the artifact
   * outputs in place sees them at once, so by default there is nothing to push; servers that deploy copies
   * override this.
   */
  public void updateChangedFiles(@NotNull Set<String> writtenPaths) {
  }
}
