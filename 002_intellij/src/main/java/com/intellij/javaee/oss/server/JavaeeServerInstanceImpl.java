package com.intellij.javaee.oss.server;

import com.intellij.javaee.oss.admin.JavaeeAdminStartCallback;
import com.intellij.javaee.run.configuration.CommonModel;

/**
 * A server instance whose deployments' states are brought up to date once it has started.
 */
public class JavaeeServerInstanceImpl extends JavaeeServerInstance {
  private final DeploymentStatusManager myDeploymentStatusManager;

  public JavaeeServerInstanceImpl(CommonModel commonModel, DeploymentStatusManager deploymentStatusManager) {
    super(commonModel);
    myDeploymentStatusManager = deploymentStatusManager;
  }

  @Override
  public void start(JavaeeAdminStartCallback callback) throws Exception {
    super.start(callback);
    myDeploymentStatusManager.updateDeploymentStatuses();
  }
}
