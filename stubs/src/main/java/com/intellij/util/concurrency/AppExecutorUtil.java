// Stand-in for the IDE host: the application's shared pool of background threads.
package com.intellij.util.concurrency;

import com.intellij.openapi.application.Application;

import java.util.concurrent.ExecutorService;

public final class AppExecutorUtil {
  private AppExecutorUtil() {
  }

  public static ExecutorService getAppExecutorService() {
    return Application.POOL;
  }
}
