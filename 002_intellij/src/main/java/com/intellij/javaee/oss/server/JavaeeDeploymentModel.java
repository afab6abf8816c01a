package com.intellij.javaee.oss.server;

import com.intellij.javaee.deployment.ArtifactDeploymentSource;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentSource;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.run.configuration.ServerModel;
import com.intellij.packaging.artifacts.Artifact;
import org.jetbrains.annotations.Nullable;

/**
 * A deployment of the shared server base, with the artifact it deploys.
 */
public class JavaeeDeploymentModel extends DeploymentModel {
  public JavaeeDeploymentModel(CommonModel commonModel, DeploymentSource source) {
    super(commonModel, source);
  }

  /**
   * @return the artifact deployed; null for a source that is no artifact, or an artifact that is gone
   */
  @Nullable
  public Artifact getArtifact() {
    DeploymentSource source = getDeploymentSource();
    return source instanceof ArtifactDeploymentSource ? ((ArtifactDeploymentSource)source).getArtifact() : null;
  }

  public ServerModel getServerModel() {
    return getCommonModel().getServerModel();
  }
}
