// Stand-in for the IDE host: checks a form now and then (every 300 ms while it is not disposed) and runs the task
// when the check says the form changed.
package com.intellij.remoteServer.util;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;
import javax.swing.Timer;

public abstract class DelayedRunner implements Disposable {
  private final Timer myTimer = new Timer(300, e -> {
    if (wasChanged()) run();
  });

  protected DelayedRunner(JComponent component) {
    myTimer.start();
  }

  protected abstract boolean wasChanged();

  protected abstract void run();

  public void dispose() {
    myTimer.stop();
  }
}
