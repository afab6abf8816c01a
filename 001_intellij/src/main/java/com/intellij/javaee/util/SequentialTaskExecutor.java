package com.intellij.javaee.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the queued tasks one after another, in the order they were queued, on one background thread; the thread ends
 * after a {@link FinalTask}.
 */
public class SequentialTaskExecutor {
  private final ExecutorService myExecutor = Executors.newSingleThreadExecutor(r -> {
    Thread thread = new Thread(r, "sequential tasks");
    thread.setDaemon(true);
    return thread;
  });

  public synchronized void queueTask(Runnable task) {
    if (myExecutor.isShutdown()) return;
    myExecutor.execute(task);
    if (task instanceof FinalTask) {
      myExecutor.shutdown();
    }
  }
}
