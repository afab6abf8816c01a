// Stand-in for the IDE host: told when a modification tracker's count moved.
package com.intellij.openapi.util;

import java.util.EventListener;

public interface ModificationTrackerListener<T extends ModificationTracker> extends EventListener {
  void modificationCountChanged(T modificationTracker);
}
