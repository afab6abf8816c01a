// Stand-in for the IDE host: runs requests on the UI thread after a delay; a disposed alarm runs none.
package com.intellij.util;

import com.intellij.openapi.Disposable;

import javax.swing.SwingUtilities;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Alarm implements Disposable {
  private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread thread = new Thread(r, "alarm");
    thread.setDaemon(true);
    return thread;
  });

  private volatile boolean myDisposed;

  public void addRequest(Runnable request, int delayMillis) {
    TIMER.schedule(() -> {
      if (!myDisposed) SwingUtilities.invokeLater(request);
    }, delayMillis, TimeUnit.MILLISECONDS);
  }

  @Override
  public void dispose() {
    myDisposed = true;
  }
}
