// Stand-in for the IDE host: a computation that may throw.
package com.intellij.util;

public interface ThrowableComputable<T, E extends Throwable> {
  T compute() throws E;
}
