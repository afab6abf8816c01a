package com.intellij.javaee.util;

import com.intellij.openapi.diagnostic.Logger;

/**
 * The IDE side's poller: runs the registered checkers of deployments at a fixed interval while the server instance is up,
 * as {@link AgentServerInstancePoller} does for the agent side; a checker replaces the one of the same deployment.
 */
public class ServerInstancePoller {
  private static final Logger LOG = Logger.getInstance(ServerInstancePoller.class);

  private final AgentServerInstancePoller myPoller = new AgentServerInstancePoller(new ILogger() {
    public void debugEx(Exception e) {
      LOG.debug(e);
    }

    public void errorEx(Exception e) {
      LOG.error(e);
    }

    public void debug(String message) {
      LOG.debug(message);
    }

    public void error(String message) {
      LOG.error(message);
    }

    public void info(String message) {
      LOG.info(message);
    }
  });

  public void onInstanceStart() {
    myPoller.onInstanceStart();
  }

  public void onInstanceShutdown() {
    myPoller.onInstanceShutdown();
  }

  public void putDeployStateChecker(DeployStateChecker checker) {
    myPoller.putDeployStateChecker(new AgentDeployStateChecker() {
      public String getDeploymentModel() {
        return String.valueOf(System.identityHashCode(checker.getDeploymentModel()));
      }

      public boolean check() throws Exception {
        return checker.check();
      }
    });
  }
}
