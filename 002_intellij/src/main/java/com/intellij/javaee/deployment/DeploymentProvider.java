package com.intellij.javaee.deployment;

import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.ArtifactType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;

/**
 * How a server deploys: which artifacts it takes, the models it keeps their settings in, and the deployment itself.
 */
public abstract class DeploymentProvider {
  /**
   * Deploys the model's source to the running server.
   */
  public abstract void doDeploy(@NotNull Project project, @NotNull J2EEServerInstance instance, @NotNull DeploymentModel model);

  /**
   * Undeploys the model's source from the running server.
   */
  public abstract void startUndeploy(@NotNull J2EEServerInstance instance, @NotNull DeploymentModel model);

  @NotNull
  public abstract Collection<? extends ArtifactType> getSupportedArtifactTypes();

  @NotNull
  public DeploymentModel createNewDeploymentModel(@NotNull CommonModel commonModel, @NotNull DeploymentSource source) {
    return new DeploymentModel(commonModel, source);
  }

  /**
   * Whether changed resources of a deployed artifact of the type can be pushed to the running server.
   */
  public boolean isResourcesReloadingSupported(@NotNull CommonModel commonModel, @NotNull ArtifactType artifactType) {
    return false;
  }

  public boolean isModuleDeployAllowed() {
    return false;
  }

  /**
   * Whether the sources are deployed in the order the user gives; otherwise the list is kept sorted by name.
   */
  public boolean isDeployOrderMatter() {
    return false;
  }

  @Nullable
  public ExternalFileDeploymentProvider getExternalFileDeploymentProvider() {
    return null;
  }

  /**
   * The editor of the server's own settings of a deployment, shown beside the deployment list; null when there are
   * none.
   */
  @Nullable
  public SettingsEditor<DeploymentModel> createAdditionalDeploymentSettingsEditor(@NotNull CommonModel commonModel, @NotNull DeploymentSource source) {
    return null;
  }
}
