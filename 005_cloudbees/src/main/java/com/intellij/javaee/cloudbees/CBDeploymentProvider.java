/*
 * Hooks the CloudBees integration into the deployment framework. Deploy and undeploy are handed to
 * the server instance, which both methods cast to JavaeeServerInstance. Only WAR artifacts are
 * offered. New deployment models come from the integration, and their extra settings editor is a
 * CBDeploymentSettingsEditor.
 */
package com.intellij.javaee.cloudbees;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentProvider;
import com.intellij.javaee.deployment.DeploymentSource;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.javaee.ui.packaging.WarArtifactType;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.ArtifactType;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Deploys web archives through the server instance's admin, local or remote; the deployments are the integration's, each with
 * its ClickStack.
 */
public class CBDeploymentProvider extends DeploymentProvider {
  /**
   * The cast throws ClassCastException for any instance that is not a JavaeeServerInstance; the
   * project is not used.
   */
  public void doDeploy(@NotNull Project project, @NotNull J2EEServerInstance instance, @NotNull DeploymentModel model) {
    ((JavaeeServerInstance)instance).startDeploy(model);
  }

  public void startUndeploy(@NotNull J2EEServerInstance instance, @NotNull DeploymentModel model) {
    ((JavaeeServerInstance)instance).startUndeploy(model);
  }

  @NotNull
  public Collection<? extends ArtifactType> getSupportedArtifactTypes() {
    // A single-element list, so the WAR artifact type is the only one that can be deployed.
    return Collections.singletonList(WarArtifactType.getInstance());
  }

  @NotNull
  @Override
  public DeploymentModel createNewDeploymentModel(@NotNull CommonModel commonModel, @NotNull DeploymentSource source) {
    // The integration's factory decides the model class; the local run test expects a
    // CBDeploymentModel from it.
    return CBIntegration.getInstance().createNewDeploymentModel(commonModel, source);
  }

  @Override
  public SettingsEditor<DeploymentModel> createAdditionalDeploymentSettingsEditor(@NotNull CommonModel commonModel,
                                                                                  @NotNull DeploymentSource source) {
    return new CBDeploymentSettingsEditor(commonModel, source);
  }
}
