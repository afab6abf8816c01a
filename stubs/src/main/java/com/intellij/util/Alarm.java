// Stand-in for the IDE host: runs requests on the UI thread after a delay.
package com.intellij.util;

import javax.swing.SwingUtilities;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Alarm {
  private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread thread = new Thread(r, "alarm");
    thread.setDaemon(true);
    return thread;
  });

  public void addRequest(Runnable request, int delayMillis) {
    TIMER.schedule(() -> SwingUtilities.invokeLater(request), delayMillis, TimeUnit.MILLISECONDS);
  }
}
