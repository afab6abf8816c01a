/*
 * Filters status reports: subclasses decide in checkStatus which deployment and status pairs reach
 * the wrapped callback, and rejected reports are dropped without notice.
 */
package com.intellij.javaee.oss.admin;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentStatus;
import org.jetbrains.annotations.Nullable;

/**
 * Passes the states of deployments on to another callback, those that {@link #checkStatus} accepts.
 */
public abstract class JavaeeAdminDeployCallbackWrapper implements JavaeeAdminDeployCallback {
  private final JavaeeAdminDeployCallback myCallback;

  protected JavaeeAdminDeployCallbackWrapper(JavaeeAdminDeployCallback callback) {
    myCallback = callback;
  }

  public void setDeploymentStatus(DeploymentModel deployment, DeploymentStatus status, @Nullable String errorMessage) {
    // The filter never sees the error message; the message passes through only together with an
    // accepted status.
    if (checkStatus(deployment, status)) {
      myCallback.setDeploymentStatus(deployment, status, errorMessage);
    }
  }

  protected abstract boolean checkStatus(DeploymentModel deployment, DeploymentStatus status);
}
