// Stand-in for the IDE host: something whose changes are counted.
package com.intellij.openapi.util;

public interface ModificationTracker {
  long getModificationCount();
}
