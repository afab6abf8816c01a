// Stand-in for the IDE host: the application with its thread assertions.
package com.intellij.openapi.application.ex;

import com.intellij.openapi.application.Application;

public interface ApplicationEx extends Application {
  /** Slow work must not run on the dispatch thread. */
  default void assertTimeConsuming() {
    if (isDispatchThread()) throw new IllegalStateException("time-consuming work on the dispatch thread");
  }

  default void assertIsDispatchThread() {
    if (!isDispatchThread()) throw new IllegalStateException("must run on the dispatch thread, not " + Thread.currentThread().getName());
  }
}
