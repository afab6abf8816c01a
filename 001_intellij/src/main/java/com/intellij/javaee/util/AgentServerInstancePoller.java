package com.intellij.javaee.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs the registered deploy-state checkers at a fixed interval while the server instance is up. A checker is dropped when it reports
 * that it is done, or when it throws (the exception goes to the log).
 */
public class AgentServerInstancePoller {
  private static final long POLL_INTERVAL_MS = 200;

  private final ILogger myLog;
  private final Map<String, AgentDeployStateChecker> myCheckers = new LinkedHashMap<String, AgentDeployStateChecker>();
  private ScheduledExecutorService myExecutor;

  public AgentServerInstancePoller(ILogger log) {
    myLog = log;
  }

  public synchronized void onInstanceStart() {
    if (myExecutor != null) return;
    myExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
      Thread thread = new Thread(r, "deploy state poller");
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

  /**
   * Replaces a checker registered for the same deployment.
   */
  public synchronized void putDeployStateChecker(AgentDeployStateChecker checker) {
    myCheckers.put(checker.getDeploymentModel(), checker);
  }

  public synchronized void removeDeployStateChecker(String deploymentName) {
    myCheckers.remove(deploymentName);
  }

  private void poll() {
    final ArrayList<AgentDeployStateChecker> checkers;
    synchronized (this) {
      checkers = new ArrayList<AgentDeployStateChecker>(myCheckers.values());
    }
    for (AgentDeployStateChecker checker : checkers) {
      boolean done;
      try {
        done = checker.check();
      }
      catch (Exception e) {
        myLog.debugEx(e);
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
