// Stand-in for the IDE host: hears when the IDE's frame is deactivated.
package com.intellij.ide;

public interface FrameStateListener {
  void onFrameDeactivated();
}
