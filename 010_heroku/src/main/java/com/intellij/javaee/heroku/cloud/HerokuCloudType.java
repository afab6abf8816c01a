/*
 * Registers Heroku as a remote server type with the id "heroku" and builds each piece the platform
 * asks for: the default account configuration, the account form, connectors and the deployment
 * configurator. Both createConnector overloads end in a HerokuConnector. The overload given only a
 * configuration first wraps it in a RemoteServer named after the presentable name. getInstance
 * looks the type up among the registered EP_NAME extensions, so it works only once the type is
 * registered.
 */
package com.intellij.javaee.heroku.cloud;

import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfigurator;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;

import javax.swing.Icon;

public class HerokuCloudType extends ServerType<HerokuCloudConfiguration> {
  public HerokuCloudType() {
    super("heroku");
  }

  public static HerokuCloudType getInstance() {
    return EP_NAME.findExtension(HerokuCloudType.class);
  }

  @Override
  public String getPresentableName() {
    return "Heroku";
  }

  @Override
  public Icon getIcon() {
    return null;
  }

  @Override
  public HerokuCloudConfiguration createDefaultConfiguration() {
    return new HerokuCloudConfiguration();
  }

  @Override
  public UnnamedConfigurable createServerConfigurable(HerokuCloudConfiguration configuration) {
    return new HerokuCloudConfigurable(configuration);
  }

  @Override
  public ServerConnector<?> createConnector(HerokuCloudConfiguration configuration, ServerTaskExecutor asyncTasksExecutor) {
    // Delegates to the overload below with a RemoteServer named "Heroku", so both paths build the
    // connector the same way.
    return createConnector(new RemoteServer<>(getPresentableName(), this, configuration), asyncTasksExecutor);
  }

  @Override
  public ServerConnector<?> createConnector(RemoteServer<HerokuCloudConfiguration> server, ServerTaskExecutor asyncTasksExecutor) {
    return new HerokuConnector(server, asyncTasksExecutor);
  }

  @Override
  public DeploymentConfigurator<HerokuDeploymentConfiguration, HerokuCloudConfiguration> createDeploymentConfigurator(Project project) {
    // Every deployment starts with a fresh HerokuDeploymentConfiguration and a new name editor;
    // the source and server arguments are not used.
    return new DeploymentConfigurator<>() {
      @Override
      public HerokuDeploymentConfiguration createDefaultConfiguration(DeploymentSource source) {
        return new HerokuDeploymentConfiguration();
      }

      @Override
      public HerokuDeploymentNameEditor createEditor(DeploymentSource source, RemoteServer<HerokuCloudConfiguration> server) {
        return new HerokuDeploymentNameEditor();
      }
    };
  }
}
