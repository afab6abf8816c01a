/*
 * Forwards every JavaeeAdmin call unchanged to the admin passed in, so callers hold this object
 * while the wrapped one does the work; it adds no state or checks of its own.
 */
package com.intellij.javaee.oss.admin;

import com.intellij.javaee.deployment.DeploymentModel;

import java.io.File;

/**
 * The admin a server model hands out over the admin that does the work.
 */
public class JavaeeAdminClientImpl implements JavaeeAdmin {
  /**
   * Receives each call with the same arguments and callback; exceptions it throws from start reach
   * the caller unchanged.
   */
  private final JavaeeAdmin myServer;

  public JavaeeAdminClientImpl(JavaeeAdmin server) {
    myServer = server;
  }

  public void start(String host, int port, String username, String password, JavaeeAdminStartCallback callback) throws Exception {
    myServer.start(host, port, username, password, callback);
  }

  public void shutdown() {
    myServer.shutdown();
  }

  public void startDeploy(DeploymentModel deployment, File source, JavaeeAdminDeployCallback callback) {
    myServer.startDeploy(deployment, source, callback);
  }

  public void startUndeploy(DeploymentModel deployment, File source, JavaeeAdminDeployCallback callback) {
    myServer.startUndeploy(deployment, source, callback);
  }

  public void updateDeploymentStatus(DeploymentModel deployment, File source, JavaeeAdminDeployCallback callback) {
    myServer.updateDeploymentStatus(deployment, source, callback);
  }
}
