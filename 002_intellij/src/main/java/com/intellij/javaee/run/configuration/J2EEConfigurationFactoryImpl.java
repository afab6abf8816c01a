/*
 * Creates and sets up application-server run configurations. Both createJ2EERunConfiguration
 * overloads choose a CommonStrategy subclass according to whether the integration allows debugging
 * in the chosen local or remote mode. addAppServerConfiguration and createSettingsByFile obtain
 * settings from the RunManager and fill in the server, URL and deployment. MyConfigurationFactory
 * is the factory for one configuration type: it initializes each created configuration, assigns a
 * default server when none is set, and passes new and copied events on to an extended server
 * model.
 */
package com.intellij.javaee.run.configuration;

import com.intellij.execution.RunManagerEx;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configuration.ConfigurationFactoryEx;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunConfigurationWithSuppressedDefaultDebugAction;
import com.intellij.j2ee.openapi.ex.DeploymentManagerEx;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.deployment.DeploymentProvider;
import com.intellij.javaee.run.localRun.ExecutableObjectStartupPolicy;
import com.intellij.javaee.serverInstances.ApplicationServersManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.impl.artifacts.ArtifactBySourceFileFinder;
import com.intellij.packaging.impl.run.BuildArtifactsBeforeRunTaskProvider;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class J2EEConfigurationFactoryImpl extends J2EEConfigurationFactory {

  @Override
  public RunConfiguration createJ2EERunConfiguration(ConfigurationFactory configurationFactory, Project project,
                                                     ServerModel serverSpecific,
                                                     AppServerIntegration integration, boolean isLocal,
                                                     JavaCommandLineStartupPolicy javaPolicy) {
    // When debugging is not allowed, the subclass carrying the
    // RunConfigurationWithSuppressedDefaultDebugAction marker is returned; otherwise a plain
    // CommonStrategy. Both start with an empty name.
    return integration.isDebugAllowed(isLocal) ? 
           new CommonStrategy("", integration, project, configurationFactory, serverSpecific, isLocal, javaPolicy) :
           new CommonStrategyWithoutDefaultDebug("", integration, project, configurationFactory, serverSpecific, isLocal, javaPolicy);
  }

  @Override
  public RunConfiguration createJ2EERunConfiguration(ConfigurationFactory configurationFactory, Project project,
                                                     ServerModel serverSpecific,
                                                     AppServerIntegration integration, boolean isLocal,
                                                     ExecutableObjectStartupPolicy javaPolicy) {
    // Same choice as the overload above, for an executable-object startup policy instead of a Java
    // command-line one.
    return integration.isDebugAllowed(isLocal) ? 
           new CommonStrategy("", integration, project, configurationFactory, serverSpecific, isLocal, javaPolicy) :
           new CommonStrategyWithoutDefaultDebug("", integration, project, configurationFactory, serverSpecific, isLocal, javaPolicy);
  }

  @Override
  public RunnerAndConfigurationSettings addAppServerConfiguration(@NotNull Project project, @NotNull ConfigurationFactory factory,
                                                                  @NotNull ApplicationServer server) {
    RunManagerEx runManager = RunManagerEx.getInstanceEx(project);
    RunnerAndConfigurationSettings settings = runManager.createRunConfiguration(server.getName(), factory);
    // The cast assumes the factory produces CommonStrategy configurations. The settings are then
    // added and made active, so the new configuration becomes the selected one.
    CommonStrategy strategy = (CommonStrategy)settings.getConfiguration();
    strategy.setApplicationServer(server);
    runManager.addConfiguration(settings, false);
    runManager.setActiveConfiguration(settings);
    return settings;
  }

  /**
   * Returns null at each check that fails: no integration, no configured server, no virtual file,
   * a file type other than HTML, XHTML, JSP or JSPX, or no URL from the type.
   */
  public RunnerAndConfigurationSettings createSettingsByFile(@NotNull final PsiFile file, @NotNull J2EEConfigurationType type) {
    AppServerIntegration integration = type.getIntegration();
    if (integration == null) return null;
    // only the first configured server of this integration is used
    List<ApplicationServer> servers = ApplicationServersManager.getInstance().getApplicationServers(integration);
    if (servers.isEmpty()) return null;
    final VirtualFile vFile = file.getVirtualFile();
    if (vFile == null) {
      return null;
    }
    final FileType fileType = vFile.getFileType();
    if (fileType != StdFileTypes.HTML &&
        fileType != StdFileTypes.XHTML &&
        fileType != StdFileTypes.JSP &&
        fileType != StdFileTypes.JSPX) {
      return null;
    }

    final Project project = file.getProject();
    ApplicationServer server = servers.get(0);
    String url = type.getUrlToOpenInBrowser(server, file);
    if (url == null) {
      return null;
    }
    RunManagerEx runManager = RunManagerEx.getInstanceEx(project);
    // The configuration is named after the file and always comes from the type's local factory.
    final RunnerAndConfigurationSettings settings = runManager.createRunConfiguration(file.getName(), type.getLocalFactory());
    final CommonStrategy configuration = (CommonStrategy)settings.getConfiguration();
    configuration.setApplicationServer(server);
    configuration.setUrlToOpenInBrowser(url);

    // Picks the first artifact that contains this file and whose type the provider supports; if
    // there is a provider but no artifact qualifies, the method returns null.
    Collection<? extends Artifact> artifacts = ArtifactBySourceFileFinder.getInstance(project).findArtifacts(vFile);
    DeploymentProvider deploymentProvider = DeploymentManagerEx.getProvider(configuration);
    // With no provider the settings are returned without any deployment or build step.
    if (deploymentProvider != null) {
      Artifact artifactToDeploy = null;
      for (Artifact artifact : artifacts) {
        if (deploymentProvider.getSupportedArtifactTypes().contains(artifact.getArtifactType())) {
          artifactToDeploy = artifact;
          break;
        }
      }
      if (artifactToDeploy == null) {
        return null;
      }

      // getOrCreateModel reuses an existing model for the artifact, and a build-before-run task is
      // attached for the same artifact.
      configuration.getDeploymentSettings().getOrCreateModel(artifactToDeploy);
      BuildArtifactsBeforeRunTaskProvider.setBuildArtifactBeforeRun(project, configuration, artifactToDeploy);
    }
    // These settings are not added to the RunManager here, unlike in addAppServerConfiguration.
    return settings;
  }

  @Override
  public ConfigurationFactory createFactory(final J2EEConfigurationType typeOfLaunch,
                                            final boolean isLocal,
                                            final String name) {
    return new MyConfigurationFactory(typeOfLaunch, isLocal, name);
  }

  @Override
  public boolean isConfigurationApplicable(@NotNull J2EEConfigurationType type, @NotNull Project project) {
    AppServerIntegration integration = type.getIntegration();
    // A type without an integration is always applicable; otherwise at least one server of that
    // integration must be configured.
    return integration == null || !ApplicationServersManager.getInstance().getApplicationServers(integration).isEmpty();
  }

  /**
   * Differs from CommonStrategy only by the marker interface, which suppresses the default debug
   * action.
   */
  private static class CommonStrategyWithoutDefaultDebug extends CommonStrategy implements RunConfigurationWithSuppressedDefaultDebugAction {
    public CommonStrategyWithoutDefaultDebug(String runConfigurationName,
                            AppServerIntegration integration,
                            Project project,
                            ConfigurationFactory factory,
                            ServerModel serverModel,
                            boolean local,
                            ExecutableObjectStartupPolicy javaPolicy) {
      super(runConfigurationName, integration, project, factory, serverModel, local, javaPolicy);
    }

    public CommonStrategyWithoutDefaultDebug(String name,
                            AppServerIntegration integration,
                            Project project,
                            ConfigurationFactory configurationFactory,
                            ServerModel serverModel,
                            boolean local,
                            JavaCommandLineStartupPolicy policy) {
      super(name, integration, project, configurationFactory, serverModel, local, policy);
    }
  }

  private static class MyConfigurationFactory extends ConfigurationFactoryEx {
    private final boolean myIsLocal;
    private final String myName;
    private J2EEConfigurationType myType;

    public MyConfigurationFactory(J2EEConfigurationType type, boolean isLocal, String name) {
      super(type);
      myIsLocal = isLocal;
      myName = name;
      myType = type;
    }

    @Override
    public RunConfiguration createConfiguration(String name, RunConfiguration type) {
      // Every configuration from this factory is initialized right after creation, which requires
      // it to be a CommonModel.
      RunConfiguration configuration = super.createConfiguration(name, type);
      CommonModel commonModel = (CommonModel)configuration;
      commonModel.initialize();
      return configuration;
    }

    public boolean isApplicable(@NotNull final Project project) {
      // Delegates to the shared factory instance, so the result follows isConfigurationApplicable
      // above.
      return J2EEConfigurationFactory.getInstance().isConfigurationApplicable(myType, project);
    }

    @Override
    public RunConfiguration createTemplateConfiguration(Project project) {
      // The template is built by the type, using this factory and its local or remote flag.
      return myType.createJ2EEConfigurationTemplate(this, project, myIsLocal);
    }

    public void onNewConfigurationCreated(@NotNull final RunConfiguration configuration) {
      final CommonStrategy model = (CommonStrategy)configuration;
      // A missing server is replaced by the first configured server of the integration, or stays
      // null when there are none.
      if (model.getApplicationServer() == null) {
        List<ApplicationServer> servers = ApplicationServersManager.getInstance().getApplicationServers(model.getIntegration());
        model.setApplicationServer(ContainerUtil.getFirstItem(servers, null));
      }
      final ServerModel serverModel = model.getServerModel();
      // Only extended server models are told about the new configuration; plain ones are left as
      // they are.
      if (serverModel instanceof ServerModelEx) {
        ((ServerModelEx)serverModel).onNewConfigurationCreated();
      }
    }

    public void onConfigurationCopied(@NotNull final RunConfiguration configuration) {
      final ServerModel serverModel = ((CommonModel)configuration).getServerModel();
      // As with creation, only a ServerModelEx hears about the copy.
      if(serverModel instanceof ServerModelEx) {
        ((ServerModelEx)serverModel).onConfigurationCopied();
      }
    }

    public Icon getIcon() {
      // The local flag chosen at construction decides between the type's local and remote icons.
      return myIsLocal ? myType.getLocalIcon() : myType.getRemoteIcon();
    }

    public String getName() {
      return myName;
    }

    public boolean canConfigurationBeSingleton() {
      // Returning false means configurations made by this factory cannot be marked as singletons.
      return false;
    }

  }
}
