/*
 * Base for agents: init stores the connection details, parameters and callback for subclasses to
 * read, reportStatus turns a unit of work into one status report, and getLog routes log output
 * through the stored callback. The logger needs init to have run first, since it writes to that
 * stored callback.
 */
package com.intellij.javaee.oss.agent;

import com.intellij.javaee.oss.admin.DeploymentStatusWrapper;
import com.intellij.javaee.util.ILogger;

/**
 * Keeps what the agent was initialised with; its log goes to the IDE side through the agent callback.
 */
public abstract class VendorSpecificAgentBase implements VendorSpecificAgent {
  private String myHost;
  private int myPort;
  private String myUsername;
  private String myPassword;
  private ParametersMap myInitParameters;
  private AgentCallback myCallback;

  public void init(String host, int port, String username, String password, ParametersMap initParameters, AgentCallback callback) {
    myHost = host;
    myPort = port;
    myUsername = username;
    myPassword = password;
    myInitParameters = initParameters;
    myCallback = callback;
  }

  protected String getHost() {
    return myHost;
  }

  protected int getPort() {
    return myPort;
  }

  protected String getUsername() {
    return myUsername;
  }

  protected String getPassword() {
    return myPassword;
  }

  protected ParametersMap getInitParameters() {
    return myInitParameters;
  }

  /**
   * Reports the status the work ends in; work that throws reports the given status, with the error.
   */
  protected void reportStatus(String deploymentName,
                              AgentDeploymentCallback callback,
                              DeploymentStatusWrapper statusOnError,
                              StatusWork work) {
    try {
      // The status name, not the wrapper, crosses to the callback; AgentDeploymentCallbackBase
      // turns it back with fromName. A throw from run, or from this callback call itself, falls to
      // the catch.
      callback.setDeploymentStatus(deploymentName, work.run().getName());
    }
    catch (Exception e) {
      getLog().debugEx(e);
      // Example: in SimpleAgentBase, a deploy whose work throws an IOException reports FAILED with
      // that exception, while an undeploy that throws reports UNKNOWN.
      callback.setDeploymentStatusWithError(deploymentName, statusOnError.getName(), e);
    }
  }

  protected interface StatusWork {
    DeploymentStatusWrapper run() throws Exception;
  }

  protected ILogger getLog() {
    // A new logger is built on each call and keeps no state of its own. Debug and info both go to
    // log, the error levels go to errorOccurred, and exceptions are sent as their toString text.
    return new ILogger() {
      public void debugEx(Exception e) {
        myCallback.log(String.valueOf(e));
      }

      public void errorEx(Exception e) {
        myCallback.errorOccurred(String.valueOf(e));
      }

      public void debug(String message) {
        myCallback.log(message);
      }

      public void error(String message) {
        myCallback.errorOccurred(message);
      }

      public void info(String message) {
        myCallback.log(message);
      }
    };
  }
}
