/*
 * Deploys, undeploys and reports deployment status through an agent callback, with the REST work
 * done by the CFAgentExtensionBase returned from getExtension. init creates the poller that all
 * deploy tracking shares, so init must run before startDeploy or startUndeploy. startDeploy hands
 * the upload to the subclass's doDeploy, then registers a state checker keyed by the deployment
 * name. The checker reports DEPLOYED once the app runs with at least one instance, or FAILED on a
 * REST error. startUndeploy removes that checker before deleting the app, and
 * updateDeploymentStatus maps the current state to DEPLOYED, PREPARED or NOT_DEPLOYED.
 */
package com.intellij.javaee.cloudfoundry.agent.base;

import com.intellij.javaee.cloudfoundry.agent.wrappers.CFApplication;
import com.intellij.javaee.oss.admin.DeploymentStatusWrapper;
import com.intellij.javaee.oss.agent.AgentCallback;
import com.intellij.javaee.oss.agent.AgentDeploymentCallback;
import com.intellij.javaee.oss.agent.ParametersMap;
import com.intellij.javaee.oss.agent.VendorSpecificAgentBase;
import com.intellij.javaee.util.AgentDeployStateChecker;
import com.intellij.javaee.util.AgentServerInstancePoller;

import java.io.File;

import org.springframework.web.client.RestClientException;

public abstract class CFAgentBase extends VendorSpecificAgentBase {
  /**
   * Assigned only in init; startDeploy and startUndeploy dereference it without a check, while
   * destroy tolerates it being null.
   */
  private AgentServerInstancePoller myPoller;

  @Override
  public void init(String host, int port, String username, String password, ParametersMap initParameters, AgentCallback callback) {
    super.init(host, port, username, password, initParameters, callback);

    myPoller = new AgentServerInstancePoller(getLog());
    myPoller.onInstanceStart();
  }

  public void destroy() {
    // Lets destroy run safely when init was never called.
    if (myPoller != null) {
      myPoller.onInstanceShutdown();
    }
  }

  public void startDeploy(final String deploymentName,
                          File source,
                          ParametersMap deployParameters,
                          AgentDeploymentCallback callback) {
    // Binds the deployment name to the callback, so the checker below and the subclass report to
    // the same place.
    DeploymentStatusSetter statusSetter = new DeploymentStatusSetter(deploymentName, callback);

    // The subclass receives the status setter so it can report its own outcome. The checker is
    // registered only after doDeploy returns.
    doDeploy(deploymentName, source, deployParameters, callback, statusSetter);

    // The checker is identified by deploymentName through getDeploymentModel, and startUndeploy
    // removes it by that same name.
    myPoller.putDeployStateChecker(new AgentDeployStateChecker() {
      @Override
      public String getDeploymentModel() {
        return deploymentName;
      }

      // Returns false while the app is not yet running with an instance. It also returns false
      // after reporting FAILED on a REST error, unlike the cloud deployment checker, which returns
      // true there.
      public boolean check() {
        try {
          // the deployment counts as done only once at least one instance is running
          boolean result = getExtensionBase().new StartChecker() {
            @Override
            public boolean isStarted(CFApplication application) {
              return super.isStarted(application) && application.getRunningInstances() > 0;
            }
          }.isStarted(deploymentName);

          if (result) {
            statusSetter.setStatus(DeploymentStatusWrapper.STATUS_DEPLOYED);
          }
          return result;
        }
        catch (RestClientException e) {
          statusSetter.setStatus(DeploymentStatusWrapper.STATUS_FAILED, e);
          return false;
        }
      }
    });
  }

  public void startUndeploy(String deploymentName, AgentDeploymentCallback callback) {
    // Removed first, so a pending deploy check cannot report a status for the app being deleted.
    myPoller.removeDeployStateChecker(deploymentName);
    DeploymentStatusSetter statusSetter = new DeploymentStatusSetter(deploymentName, callback);
    try {
      // Stops the app if it is running, then deletes it. REST errors propagate here instead of
      // being logged.
      getExtensionBase().doUndeploy(deploymentName);
      statusSetter.setStatus(DeploymentStatusWrapper.STATUS_NOT_DEPLOYED);
    }
    catch (RestClientException e) {
      // UNKNOWN, because the failure may have come from the stop or the delete step.
      statusSetter.setStatus(DeploymentStatusWrapper.STATUS_UNKNOWN, e);
    }
  }

  public void updateDeploymentStatus(String deploymentName, AgentDeploymentCallback callback) {
    DeploymentStatusSetter statusSetter = new DeploymentStatusSetter(deploymentName, callback);
    try {
      // Unlike the deploy checker, this counts a running state as deployed even with zero running
      // instances; an app that is there but not running is deployed and not started.
      statusSetter.setStatus(getExtensionBase().isStarted(deploymentName)
                             ? DeploymentStatusWrapper.STATUS_DEPLOYED
                             : getExtensionBase().isDeployed(deploymentName)
                               ? DeploymentStatusWrapper.STATUS_PREPARED
                               : DeploymentStatusWrapper.STATUS_NOT_DEPLOYED);
    }
    catch (RestClientException e) {
      statusSetter.setStatus(DeploymentStatusWrapper.STATUS_UNKNOWN, e);
    }
  }

  private CFAgentExtensionBase getExtensionBase() {
    // Assumes the extension is a CFAgentExtensionBase; any other type throws ClassCastException.
    return (CFAgentExtensionBase)getExtension();
  }

  /**
   * Performs the actual upload; status changes are reported through statusSetter or callback.
   */
  protected abstract void doDeploy(String deploymentName,
                                   File source,
                                   ParametersMap deployParameters,
                                   AgentDeploymentCallback callback,
                                   DeploymentStatusSetter statusSetter);

  /**
   * Passes a status to the callback as its name string. The overload that takes an exception uses
   * the callback's error variant.
   */
  protected static class DeploymentStatusSetter {
    private final String myDeploymentName;
    private final AgentDeploymentCallback myCallback;

    public DeploymentStatusSetter(String deploymentName, AgentDeploymentCallback callback) {
      myDeploymentName = deploymentName;
      myCallback = callback;
    }

    public void setStatus(DeploymentStatusWrapper status) {
      myCallback.setDeploymentStatus(myDeploymentName, status.getName());
    }

    public void setStatus(DeploymentStatusWrapper status, Exception e) {
      myCallback.setDeploymentStatusWithError(myDeploymentName, status.getName(), e);
    }
  }
}
