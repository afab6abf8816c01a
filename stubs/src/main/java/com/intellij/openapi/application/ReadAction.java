// Stand-in for the IDE host: read actions; here reads need no lock: an action or a computation runs at once, the
// non-blocking kind on an executor.
package com.intellij.openapi.application;

import java.util.concurrent.Callable;

public abstract class ReadAction<T> {
  protected abstract void run(Result<T> result) throws Throwable;

  public Result<T> execute() {
    Result<T> result = new Result<>();
    try {
      run(result);
    }
    catch (RuntimeException | Error e) {
      throw e;
    }
    catch (Throwable e) {
      throw new RuntimeException(e);
    }
    return result;
  }

  public static <T, E extends Throwable> T compute(com.intellij.openapi.util.ThrowableComputable<T, E> computation) throws E {
    return computation.compute();
  }

  public static <T> NonBlockingReadAction<T> nonBlocking(Callable<? extends T> task) {
    return new NonBlockingReadAction<>(task);
  }

  /** Starts a read action; here reads need no lock, so the token has nothing to release. */
  public static AccessToken start() {
    return AccessToken.EMPTY_ACCESS_TOKEN;
  }
}
