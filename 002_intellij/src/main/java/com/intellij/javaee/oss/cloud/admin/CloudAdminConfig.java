/*
 * Supplies an admin server with login credentials and the name each deployment has on the server.
 */
package com.intellij.javaee.oss.cloud.admin;

import com.intellij.javaee.deployment.DeploymentModel;

public interface CloudAdminConfig {
  String getDeploymentName(DeploymentModel deployment);
  String getUsername();
  String getPassword();
}
