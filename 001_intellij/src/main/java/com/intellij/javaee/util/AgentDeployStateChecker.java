package com.intellij.javaee.util;

/**
 * A check of one deployment's progress, repeated by {@link AgentServerInstancePoller} until it reports that it is done.
 */
public abstract class AgentDeployStateChecker {
  /**
   * @return the deployment name the check belongs to
   */
  public abstract String getDeploymentModel();

  /**
   * @return true when the check is done and is not to be repeated
   */
  public abstract boolean check() throws Exception;
}
