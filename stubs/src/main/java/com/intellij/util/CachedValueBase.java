// Stand-in for the IDE host: a cached value that can be told to forget what it holds.
package com.intellij.util;

public abstract class CachedValueBase {
  public abstract void clear();
}
