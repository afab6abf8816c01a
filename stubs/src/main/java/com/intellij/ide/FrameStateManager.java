// Stand-in for the IDE host: whether the IDE's frame is active; there is no frame here: the host deactivates it by
// fireDeactivationEvent, and the listeners hear of it.
package com.intellij.ide;

import com.intellij.openapi.components.ServiceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FrameStateManager {
  private final List<FrameStateListener> myListeners = new CopyOnWriteArrayList<>();

  public void addListener(FrameStateListener listener) {
    myListeners.add(listener);
  }

  public void fireDeactivationEvent() {
    myListeners.forEach(FrameStateListener::onFrameDeactivated);
  }

  public static FrameStateManager getInstance() {
    return ServiceManager.getService(FrameStateManager.class);
  }
}
