package com.intellij.j2ee.openapi.ex;

import com.intellij.javaee.deployment.DeploymentManager;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentProvider;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.deployment.JavaeeDeploymentListener;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * Deploys to running servers (a project service).
 */
public abstract class DeploymentManagerEx extends DeploymentManager {
  public static DeploymentManagerEx getInstanceEx(@NotNull Project project) {
    return project.getService(DeploymentManagerEx.class);
  }

  /**
   * The provider of the configuration's server; null when it deploys nothing.
   */
  @Nullable
  public static DeploymentProvider getProvider(@NotNull CommonModel commonModel) {
    if (commonModel instanceof CommonStrategy) {
      return ((CommonStrategy)commonModel).getDeploymentProvider();
    }
    return commonModel.getIntegration().getDeploymentProvider(commonModel.isLocal());
  }

  /**
   * The configuration's deployment of an artifact that packages the facet; null when it deploys none.
   */
  @Nullable
  public abstract DeploymentModel getModelForFacet(@NotNull CommonModel commonModel, @NotNull WebFacet facet);

  /**
   * Deploys the outputs of the artifacts as they are now, without building them first.
   */
  public abstract void deployArtifactsWithoutCompilation(@NotNull J2EEServerInstance serverInstance, @NotNull List<Artifact> artifacts);

  /**
   * The deployment's state on the configuration's server as it is now.
   */
  @NotNull
  public abstract DeploymentStatus getDeploymentStatus(@NotNull DeploymentModel model, @NotNull CommonModel commonModel);

  /**
   * The listener hears of each new state a server instance reports for a deployment.
   */
  public abstract void addDeploymentListener(@NotNull J2EEServerInstance serverInstance, @NotNull JavaeeDeploymentListener listener);

  /**
   * Takes the state a server instance reports for a deployment.
   */
  public abstract void setDeploymentStatus(@NotNull J2EEServerInstance serverInstance, @NotNull DeploymentModel model, @NotNull DeploymentStatus status);
}
