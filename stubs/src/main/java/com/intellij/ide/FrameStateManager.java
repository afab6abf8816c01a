// Stand-in for the IDE host: whether the IDE's frame is active; there is no frame here.
package com.intellij.ide;

import com.intellij.openapi.components.ServiceManager;

public class FrameStateManager {
  public static FrameStateManager getInstance() {
    return ServiceManager.getService(FrameStateManager.class);
  }
}
