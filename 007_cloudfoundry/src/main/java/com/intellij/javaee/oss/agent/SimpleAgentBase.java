package com.intellij.javaee.oss.agent;

import com.intellij.javaee.oss.admin.DeploymentStatusWrapper;

import java.io.File;
import java.io.IOException;

import javax.management.JMException;

/**
 * An agent that connects once it is initialised and then deploys, undeploys and checks deployments by name; each call reports the
 * state the deployment ends in.
 */
public abstract class SimpleAgentBase extends VendorSpecificAgentBase {
  /**
   * A connection that fails, or that the agent refuses, is reported through the callback.
   */
  public void init(String host, int port, String username, String password, ParametersMap initParameters, AgentCallback callback) {
    super.init(host, port, username, password, initParameters, callback);
    try {
      if (!doConnect()) {
        callback.errorOccurred("Cannot connect as " + username);
      }
    }
    catch (Exception e) {
      getLog().debugEx(e);
      callback.errorOccurred(e.getMessage());
    }
  }

  public void startDeploy(String deploymentName, File source, ParametersMap deployParameters, AgentDeploymentCallback callback) {
    reportStatus(deploymentName, callback, DeploymentStatusWrapper.STATUS_FAILED, () -> {
      doDeploy(deploymentName, source, deployParameters);
      return doIsDeployed(deploymentName) ? DeploymentStatusWrapper.STATUS_DEPLOYED : DeploymentStatusWrapper.STATUS_FAILED;
    });
  }

  public void startUndeploy(String deploymentName, AgentDeploymentCallback callback) {
    reportStatus(deploymentName, callback, DeploymentStatusWrapper.STATUS_UNKNOWN, () -> {
      doUndeploy(deploymentName);
      return DeploymentStatusWrapper.STATUS_NOT_DEPLOYED;
    });
  }

  public void updateDeploymentStatus(String deploymentName, AgentDeploymentCallback callback) {
    reportStatus(deploymentName, callback, DeploymentStatusWrapper.STATUS_UNKNOWN, () ->
      doIsDeployed(deploymentName) ? DeploymentStatusWrapper.STATUS_DEPLOYED : DeploymentStatusWrapper.STATUS_NOT_DEPLOYED);
  }

  /**
   * @return whether the agent accepts the connection
   */
  protected abstract boolean doConnect() throws IOException, JMException, SimpleAgentException;

  protected abstract void doDeploy(String deploymentName, File file, ParametersMap parametersMap)
    throws IOException, JMException, SimpleAgentException;

  protected abstract void doUndeploy(String deploymentName) throws IOException, JMException, SimpleAgentException;

  protected abstract boolean doIsDeployed(String deploymentName) throws IOException, JMException, SimpleAgentException;
}
