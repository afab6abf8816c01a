/*
 * Hands the host's deployment work for Cloud Foundry to the server instance: deploy and undeploy
 * go to JavaeeServerInstance, whose admin and agent do the work. New deployment models are
 * CFDeploymentModel objects, and the extra settings editor comes from CFIntegration. Only packed
 * and exploded war artifacts are offered.
 */
package com.intellij.javaee.cloudfoundry;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentProvider;
import com.intellij.javaee.deployment.DeploymentSource;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.javaee.ui.packaging.ExplodedWarArtifactType;
import com.intellij.javaee.ui.packaging.WarArtifactType;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.ArtifactType;
import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.Collection;

/**
 * Deploys web applications to Cloud Foundry through the server instance's admin and its agent.
 */
public class CFDeploymentProvider extends DeploymentProvider {
  public void doDeploy(@NotNull Project project, @NotNull J2EEServerInstance instance, @NotNull DeploymentModel model) {
    ((JavaeeServerInstance)instance).startDeploy(model);
  }

  public void startUndeploy(@NotNull J2EEServerInstance instance, @NotNull DeploymentModel model) {
    ((JavaeeServerInstance)instance).startUndeploy(model);
  }

  @NotNull
  public Collection<? extends ArtifactType> getSupportedArtifactTypes() {
    return Arrays.asList(WarArtifactType.getInstance(), ExplodedWarArtifactType.getInstance());
  }

  @NotNull
  public DeploymentModel createNewDeploymentModel(@NotNull CommonModel commonModel, @NotNull DeploymentSource source) {
    // Each model is built from the run configuration's common model and the source being deployed.
    return new CFDeploymentModel(commonModel, source);
  }

  public SettingsEditor<DeploymentModel> createAdditionalDeploymentSettingsEditor(@NotNull CommonModel commonModel, @NotNull DeploymentSource source) {
    // Delegated to the CFIntegration singleton, which builds the editor for this model and source.
    return CFIntegration.getInstance().createAdditionalDeploymentSettingsEditor(commonModel, source);
  }
}
