/*
 * Presents a cloud server as a CommonModel that carries only its integration, application server
 * and server model, and it links itself back to that server model when constructed. Questions
 * about location and deployments get fixed answers: remote, host "localhost", port 80, an empty
 * deployment list and a null project. The setters and initialize do nothing. Every other
 * run-configuration, execution and persistence method throws UnsupportedOperationException, so
 * callers can use this model only through the accessors that return values.
 */
package com.intellij.javaee.oss.cloud.server;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationInfoProvider;
import com.intellij.execution.configurations.ConfigurationPerRunnerSettings;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentSettings;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.run.configuration.ServerModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.packaging.artifacts.Artifact;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

public class CloudTaskCommonModel implements CommonModel {
  private final CloudIntegration myIntegration;
  private final ApplicationServer myApplicationServer;
  private final CloudServerModel myServerModel;

  public CloudTaskCommonModel(CloudIntegration integration, ApplicationServer applicationServer, CloudServerModel serverModel) {
    myIntegration = integration;
    myApplicationServer = applicationServer;
    myServerModel = serverModel;

    // The back-reference is set last, after all three fields are assigned, so a server model that
    // reads its common model during setCommonModel already sees the integration and application
    // server.
    serverModel.setCommonModel(this);
  }

  @Override
  public AppServerIntegration getIntegration() {
    return myIntegration;
  }

  @Override
  public boolean isLocal() {
    // The model is reported as remote even though getHost answers "localhost", so callers that
    // branch on isLocal take the remote path.
    return false;
  }

  @Override
  public ApplicationServer getApplicationServer() {
    return myApplicationServer;
  }

  @Override
  public String getHost() {
    // Host and port are constants and are never read from the server model or any settings.
    return "localhost";
  }

  @Override
  public int getPort() {
    return 80;
  }

  @Override
  public ServerModel getServerModel() {
    return myServerModel;
  }

  @Override
  public void initialize() {
  }

  @Override
  public List<DeploymentModel> getDeploymentModels() {
    // The list is empty and immutable, so callers that iterate over it see no deployments, and any
    // attempt to add to it throws.
    return Collections.emptyList();
  }

  @Override
  public List<Artifact> getDeployedArtifacts() {
    // Unlike getDeploymentModels, which answers with an empty list, the artifact-based deployment
    // queries throw.
    throw new UnsupportedOperationException();
  }

  public DeploymentModel getDeploymentModel(Artifact item) {
    throw new UnsupportedOperationException();
  }

  /**
   * The URL is dropped, and getUrlToOpenInBrowser throws instead of returning it.
   */
  @Override
  public void setUrlToOpenInBrowser(String newUrl) {
  }

  @Override
  public DeploymentSettings getDeploymentSettings() {
    throw new UnsupportedOperationException();
  }

  public String getUrlToOpenInBrowser() {
    throw new UnsupportedOperationException();
  }

  public ConfigurationFactory getFactory() {
    throw new UnsupportedOperationException();
  }

  /**
   * The name is discarded, and getName throws, so a name set here can never be read back.
   */
  public void setName(String displayName) {
  }

  @NotNull
  public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Project getProject() {
    // No project is attached, so callers get null and must handle it.
    return null;
  }

  @Override
  @NotNull
  public ConfigurationType getType() {
    throw new UnsupportedOperationException();
  }

  public ConfigurationPerRunnerSettings createRunnerSettings(ConfigurationInfoProvider provider) {
    throw new UnsupportedOperationException();
  }

  public SettingsEditor<ConfigurationPerRunnerSettings> getRunnerSettingsEditor(ProgramRunner runner) {
    throw new UnsupportedOperationException();
  }

  /**
   * Cloning, the unique ID and persistence through readExternal and writeExternal all throw, so
   * this model cannot be copied or saved like a normal run configuration.
   */
  public RunConfiguration clone() {
    throw new UnsupportedOperationException();
  }

  public int getUniqueID() {
    throw new UnsupportedOperationException();
  }

  public void readExternal(Element element) throws InvalidDataException {
    throw new UnsupportedOperationException();
  }

  public void writeExternal(Element element) throws WriteExternalException {
    throw new UnsupportedOperationException();
  }

  @NotNull
  public Module[] getModules() {
    throw new UnsupportedOperationException();
  }

  /**
   * This model cannot be executed: asking for a run state throws before any executor or
   * environment is used.
   */
  public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment env) throws ExecutionException {
    throw new UnsupportedOperationException();
  }

  public String getName() {
    throw new UnsupportedOperationException();
  }

  public Icon getIcon() {
    throw new UnsupportedOperationException();
  }

  /**
   * The exception thrown is UnsupportedOperationException, not RuntimeConfigurationException, so a
   * caller that catches only the declared exception lets it propagate.
   */
  public void checkConfiguration() throws RuntimeConfigurationException {
    throw new UnsupportedOperationException();
  }

}
