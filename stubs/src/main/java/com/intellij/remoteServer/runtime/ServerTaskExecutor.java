// Stand-in for the IDE host: runs the tasks of one remote server's connection in order, on one background thread;
// a task that throws reports its error to the callback.
package com.intellij.remoteServer.runtime;

import com.intellij.util.ThrowableRunnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServerTaskExecutor {
  private final ExecutorService myExecutor = Executors.newSingleThreadExecutor(r -> {
    Thread thread = new Thread(r, "remote server tasks");
    thread.setDaemon(true);
    return thread;
  });

  public void submit(Runnable command) {
    myExecutor.execute(command);
  }

  public void submit(ThrowableRunnable<?> command, RemoteOperationCallback callback) {
    myExecutor.execute(() -> {
      try {
        command.run();
      }
      catch (Throwable e) {
        callback.errorOccurred(String.valueOf(e.getMessage()));
      }
    });
  }
}
