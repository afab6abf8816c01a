/*
 * Marks deployments made for Jetty, so the Jetty admin can recognize them and pass them to the
 * version handler; it adds nothing to its base.
 */
package com.intellij.javaee.oss.jetty.server;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentSource;
import com.intellij.javaee.run.configuration.CommonModel;
import org.jetbrains.annotations.NotNull;

/**
 * A source deployed on Jetty by a run configuration.
 */
public class JettyDeploymentModel extends DeploymentModel {
  public JettyDeploymentModel(@NotNull CommonModel commonModel, @NotNull DeploymentSource source) {
    super(commonModel, source);
  }
}
