// Stand-in for the IDE host: a value computed on demand and computed again when one of its dependencies changed.
package com.intellij.psi.util;

public interface CachedValue<T> {
  T getValue();
}
