// Stand-in for the IDE host: hears the changes of a modification tracker.
package com.intellij.openapi.util;

public interface ModificationTrackerListener<T extends ModificationTracker> {
  void modificationCountChanged(T modificationTracker);
}
