package com.intellij.javaee.oss.admin;

import com.intellij.javaee.deployment.DeploymentModel;

import java.io.File;

/**
 * The IDE side of a running server's management: connects to the server, deploys and undeploys, and reports deployment states
 * through the callbacks.
 */
public interface JavaeeAdmin {
  void start(String host, int port, String username, String password, JavaeeAdminStartCallback callback) throws Exception;

  void shutdown();

  void startDeploy(DeploymentModel deployment, File source, JavaeeAdminDeployCallback callback);

  void startUndeploy(DeploymentModel deployment, File source, JavaeeAdminDeployCallback callback);

  void updateDeploymentStatus(DeploymentModel deployment, File source, JavaeeAdminDeployCallback callback);
}
