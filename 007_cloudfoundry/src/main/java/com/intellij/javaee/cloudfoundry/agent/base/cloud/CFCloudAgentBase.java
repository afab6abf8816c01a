/*
 * Connects a cloud agent, lists its applications and owns the poller that deployment objects use
 * to track deploys. connect saves the logger and error handler, calls the subclass's doConnect,
 * starts the poller and only then reports connected. Four exception types are turned into
 * errorOccurred with the exception's text. disconnect stops the poller, and getDeployments streams
 * each application's name and running state to its callback. ApiTask wraps calls so that REST
 * errors go to the saved error handler.
 */
package com.intellij.javaee.cloudfoundry.agent.base.cloud;

import com.intellij.javaee.cloudfoundry.agent.cloud.CFCloudAgent;
import com.intellij.javaee.cloudfoundry.agent.cloud.CFCloudAgentConfiguration;
import com.intellij.javaee.cloudfoundry.agent.wrappers.CFApplication;
import com.intellij.javaee.util.AgentServerInstancePoller;
import com.intellij.javaee.util.ILogger;
import com.intellij.remoteServer.agent.util.CloudAgentCallback;
import com.intellij.remoteServer.agent.util.CloudAgentErrorHandler;
import com.intellij.remoteServer.agent.util.CloudAgentGetDeploymentsCallback;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;
import com.intellij.remoteServer.agent.util.DeploymentDataImpl;

import java.net.MalformedURLException;
import java.util.List;

import org.springframework.web.client.RestClientException;

public abstract class CFCloudAgentBase implements CFCloudAgent {
  private AgentServerInstancePoller myPoller;
  private CloudAgentLogger myLogger;
  private CloudAgentErrorHandler myErrorHandler;

  @Override
  public void connect(CFCloudAgentConfiguration config, CloudAgentCallback callback, CloudAgentLogger logger, CloudAgentErrorHandler errorHandler) {
    // Saved before doConnect, so LoggerWrapper and ApiTask can use them once polling starts.
    myLogger = logger;
    myErrorHandler = errorHandler;
    try {
      doConnect(config);
      // Reached only when doConnect did not throw. If it throws, no poller is started and
      // connected() is not called.
      startPoll();
      callback.connected();
    }
    catch (RestClientException e) {
      callback.errorOccurred(e.toString());
    } catch (MalformedURLException e) {
      callback.errorOccurred(e.toString());
    } catch (IllegalArgumentException e) {
      callback.errorOccurred(e.toString());
    } catch (IllegalStateException e) {
      callback.errorOccurred(e.toString());
    }
  }

  @Override
  public void disconnect() {
    // Needs a poller created by an earlier successful connect.
    stopPoll();
  }

  private void startPoll() {
    // A new poller is created on each connect; debug exceptions reach the cloud logger through
    // LoggerWrapper.
    myPoller = new AgentServerInstancePoller(new LoggerWrapper());
    myPoller.onInstanceStart();
  }

  private void stopPoll() {
    myPoller.onInstanceShutdown();
  }

  /**
   * Deployment objects use this to register and remove their state checkers.
   */
  public AgentServerInstancePoller getPoller() {
    return myPoller;
  }

  public CloudAgentLogger getLogger() {
    return myLogger;
  }

  @Override
  public void getDeployments(CloudAgentGetDeploymentsCallback callback) {
    try {
      List<CFApplication> applications = doGetApplications();
      for (CFApplication app : applications) {
        // Reports the running state only; unlike the deploy checker, it ignores instance counts.
        callback.addDeployment(new DeploymentDataImpl(app.getName(),
                                                      app.isStateRunning()));
      }
      // Called after every app is added. A REST error during the listing goes to errorOccurred
      // instead, and no deployments are added.
      callback.succeeded();
    }
    catch (RestClientException e) {
      callback.errorOccurred(e.toString());
    }
  }

  protected abstract void doConnect(CFCloudAgentConfiguration config) throws MalformedURLException;
  public abstract List<CFApplication> doGetApplications();

  // only debug exceptions are forwarded to the cloud agent logger
  private class LoggerWrapper implements ILogger {
    public void debugEx(Exception e) {
      myLogger.debugEx(e);
    }

    @Override
    public void errorEx(Exception e) {
    }

    public void debug(String message) {
    }

    public void error(String message) {
    }

    public void info(String message) {
    }
  }

  /**
   * On a REST error this sends the exception text to the error handler and returns null, so
   * callers must handle null.
   */
  protected abstract class ApiTask<T> {
    public T perform() {
      try {
        return doPerform();
      } catch (RestClientException ex) {
        myErrorHandler.onError(ex.toString());
        return null;
      }
    }

    protected abstract T doPerform();
  }
}
