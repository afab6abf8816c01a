package com.intellij.javaee.run.configuration;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentSettings;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * An application-server run configuration as its server model sees it.
 */
public interface CommonModel extends RunConfiguration {
  @Override
  Project getProject();

  @NotNull
  AppServerIntegration getIntegration();

  /**
   * Called by the configuration factory on each configuration it creates, before it is handed out.
   */
  void initialize();

  ServerModel getServerModel();

  @Nullable
  ApplicationServer getApplicationServer();

  boolean isLocal();

  /**
   * The host the server runs on.
   */
  String getHost();

  /**
   * The HTTP port the server is reached at.
   */
  int getPort();

  List<Artifact> getDeployedArtifacts();

  /**
   * Null when the server has no deployment provider.
   */
  @Nullable
  DeploymentSettings getDeploymentSettings();

  @NotNull
  List<DeploymentModel> getDeploymentModels();

  @Nullable
  DeploymentModel getDeploymentModel(Artifact artifact);

  void setUrlToOpenInBrowser(@Nullable String url);
}
