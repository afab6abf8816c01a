package com.intellij.javaee.deployment;

import com.intellij.j2ee.openapi.ex.DeploymentManagerEx;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

/**
 * The deployments of a project's configurations on their running servers (a project service, see DeploymentManagerEx).
 */
public abstract class DeploymentManager {
  public static DeploymentManager getInstance(Project project) {
    return DeploymentManagerEx.getInstanceEx(project);
  }

  /**
   * The deployment's state on the configuration's server as it is now.
   */
  @NotNull
  public abstract DeploymentStatus getDeploymentStatus(@NotNull DeploymentModel model, @NotNull CommonModel commonModel);
}
