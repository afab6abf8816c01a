package com.intellij.javaee.util;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.openapi.diagnostic.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The IDE side's poller: runs the registered checkers at a fixed interval while the server instance is up; a checker is
 * dropped when it reports that it is done, or when it throws.
 */
public class ServerInstancePoller {
  private static final Logger LOG = Logger.getInstance(ServerInstancePoller.class);
  private static final long POLL_INTERVAL_MS = 200;

  private final Map<DeploymentModel, DeployStateChecker> myCheckers = new LinkedHashMap<DeploymentModel, DeployStateChecker>();
  private ScheduledExecutorService myExecutor;

  public synchronized void onInstanceStart() {
    if (myExecutor != null) return;
    myExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
      Thread thread = new Thread(r, "server instance poller");
      thread.setDaemon(true);
      return thread;
    });
    myExecutor.scheduleWithFixedDelay(this::poll, POLL_INTERVAL_MS, POLL_INTERVAL_MS, TimeUnit.MILLISECONDS);
  }

  public synchronized void onInstanceShutdown() {
    if (myExecutor != null) {
      myExecutor.shutdownNow();
      myExecutor = null;
    }
    myCheckers.clear();
  }

  public synchronized void putDeployStateChecker(DeployStateChecker checker) {
    myCheckers.put(checker.getDeploymentModel(), checker);
  }

  private void poll() {
    ArrayList<DeployStateChecker> checkers;
    synchronized (this) {
      checkers = new ArrayList<DeployStateChecker>(myCheckers.values());
    }
    for (DeployStateChecker checker : checkers) {
      boolean done;
      try {
        done = checker.check();
      }
      catch (Exception e) {
        LOG.debug(e);
        done = true;
      }
      if (done) {
        synchronized (this) {
          myCheckers.remove(checker.getDeploymentModel(), checker);
        }
      }
    }
  }
}
