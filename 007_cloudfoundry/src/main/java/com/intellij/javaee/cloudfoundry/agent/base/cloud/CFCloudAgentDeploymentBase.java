/*
 * Deploys and undeploys one application named by its configuration, using the owning agent's
 * poller, logger and application list. deploy first undeploys with a callback that only logs, then
 * runs the subclass's doDeploy. If that does not throw, it registers a checker that calls
 * succeeded once the app runs with at least one instance. A REST error or an
 * AgentDeploymentException raised while checking goes to errorOccurred. undeploy removes the
 * checker before calling doUndeploy.
 */
package com.intellij.javaee.cloudfoundry.agent.base.cloud;

import com.intellij.javaee.cloudfoundry.agent.cloud.CFCloudAgentDeploymentConfiguration;
import com.intellij.javaee.cloudfoundry.agent.wrappers.CFApplication;
import com.intellij.javaee.util.AgentDeployStateChecker;
import com.intellij.javaee.util.AgentServerInstancePoller;
import com.intellij.remoteServer.agent.util.CloudAgentDeployment;
import com.intellij.remoteServer.agent.util.CloudAgentDeploymentCallback;

import java.io.IOException;

import org.springframework.web.client.RestClientException;

public abstract class CFCloudAgentDeploymentBase implements CloudAgentDeployment {
  /**
   * Supplies the poller, the logger and the application list.
   */
  private final CFCloudAgentBase myAgent;
  private final CFCloudAgentDeploymentConfiguration myConfig;

  public CFCloudAgentDeploymentBase(CFCloudAgentBase agent, CFCloudAgentDeploymentConfiguration config) {
    myAgent = agent;
    myConfig = config;
  }

  protected CFCloudAgentBase getAgent() {
    return myAgent;
  }

  protected final CFCloudAgentDeploymentConfiguration getConfig() {
    return myConfig;
  }

  protected final String getDeploymentName() {
    return myConfig.getDeploymentName();
  }

  private AgentServerInstancePoller getPoller() {
    return myAgent.getPoller();
  }

  @Override
  public void deploy(final CloudAgentDeploymentCallback callback) {
    // remove a previous deployment first; failures there are only logged
    undeploy(new CloudAgentDeploymentCallback() {
      @Override
      public void succeeded() {
      }

      @Override
      public void errorOccurred(String errorMessage) {
        myAgent.getLogger().debug(errorMessage);
      }
    });

    try {
      // On any of the three caught exceptions, the error is reported and no checker is registered.
      doDeploy();
    } catch (RestClientException e) {
      callback.errorOccurred(e.toString());
      return;
    }
    catch (IOException e) {
      callback.errorOccurred(e.toString());
      return;
    }
    catch (IllegalArgumentException e) {
      callback.errorOccurred(e.toString());
      return;
    }

    getPoller().putDeployStateChecker(new AgentDeployStateChecker() {
      // The name is read once, when the checker is built.
      final String deploymentName = getDeploymentName();

      @Override
      public String getDeploymentModel() {
        return deploymentName;
      }

      // Returns true after succeeded or after an error is reported, and false while the app is not
      // yet running with an instance.
      public boolean check() {
        try {
          boolean result = isRunning();

          if (result) {
            callback.succeeded();
          }
          return result;
        }
        catch (RestClientException e) {
          callback.errorOccurred(e.toString());
          return true;
        }
        catch (AgentDeploymentException e) {
          callback.errorOccurred(e.getMessage());
          return true;
        }
      }
    });
  }

  /**
   * The throws clause lets overrides report deploy problems; the exception message is passed to
   * errorOccurred. For example, an app found running with 0 instances gives false, and so does an
   * app that is absent.
   */
  protected boolean isRunning() throws AgentDeploymentException {
    for (CFApplication application : myAgent.doGetApplications()) {
      if (application.getName().equals(getDeploymentName())) {
        // The first app with a matching name decides the result.
        return application.isStateRunning() && application.getRunningInstances() > 0;
      }
    }
    return false;
  }

  @Override
  public void undeploy(CloudAgentDeploymentCallback callback) {
    // Removed before doUndeploy, so even a failed undeploy leaves no pending checker for this
    // name.
    getPoller().removeDeployStateChecker(getDeploymentName());
    try {
      doUndeploy();
      callback.succeeded();
    }
    catch (RestClientException e) {
      callback.errorOccurred(e.toString());
    }
  }

  protected abstract void doDeploy() throws IOException;
  protected abstract void doUndeploy();

  /**
   * Checked exception whose message the checker forwards to the deployment callback.
   */
  protected static class AgentDeploymentException extends Exception {
    public AgentDeploymentException(String message) {
      super(message);
    }
  }
}
