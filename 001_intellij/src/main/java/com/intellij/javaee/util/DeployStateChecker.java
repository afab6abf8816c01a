package com.intellij.javaee.util;

import com.intellij.javaee.deployment.DeploymentModel;

/**
 * A check of one deployment, repeated by {@link ServerInstancePoller} until it reports that it is done.
 */
public abstract class DeployStateChecker {
  public abstract DeploymentModel getDeploymentModel();

  /**
   * @return true when the check is done and is not to be repeated
   */
  public abstract boolean check() throws Exception;
}
