// Stand-in for the IDE host: an application a cloud agent listed; it is undeployed through a deployment of its own.
package com.intellij.remoteServer.util;

import com.intellij.remoteServer.agent.util.CloudAgentWithDeployment;
import com.intellij.remoteServer.agent.util.CloudRemoteApplication;
import com.intellij.remoteServer.agent.util.DeploymentData;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.deployment.DeploymentStatus;

public class CloudApplicationRuntimeImpl extends CloudApplicationRuntime {
  private final CloudRemoteApplication myApplication;

  public CloudApplicationRuntimeImpl(ServerTaskExecutor taskExecutor, CloudAgentWithDeployment<?, ?, ?> agent, CloudRemoteApplication application) {
    myApplication = application;
  }

  public String getApplicationName() {
    return myApplication.getName();
  }

  public DeploymentStatus getStatus() {
    boolean started = !(myApplication instanceof DeploymentData) || ((DeploymentData)myApplication).isStarted();
    return started ? DeploymentStatus.DEPLOYED : DeploymentStatus.NOT_DEPLOYED;
  }

  public void undeploy(UndeploymentTaskCallback callback) {
    // Always reports an error here and deletes nothing; the IDE's class deletes the application
    // through the agent.
    callback.errorOccurred("Undeploying " + getApplicationName() + " is not supported");
  }
}
