package com.intellij.javaee.oss.admin;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentStatus;
import org.jetbrains.annotations.Nullable;

/**
 * Hears the states of deployments.
 */
public interface JavaeeAdminDeployCallback {
  /**
   * @param errorMessage what went wrong; null when nothing did
   */
  void setDeploymentStatus(DeploymentModel deployment, DeploymentStatus status, @Nullable String errorMessage);
}
