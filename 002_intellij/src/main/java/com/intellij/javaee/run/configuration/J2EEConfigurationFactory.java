package com.intellij.javaee.run.configuration;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.run.localRun.ExecutableObjectStartupPolicy;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes Java EE server run configurations and their factories (an application service).
 */
public abstract class J2EEConfigurationFactory {
  public static J2EEConfigurationFactory getInstance() {
    return ApplicationManager.getApplication().getService(J2EEConfigurationFactory.class);
  }

  public abstract RunConfiguration createJ2EERunConfiguration(ConfigurationFactory configurationFactory, Project project,
                                                              ServerModel serverSpecific, AppServerIntegration integration,
                                                              boolean isLocal, JavaCommandLineStartupPolicy javaPolicy);

  public abstract RunConfiguration createJ2EERunConfiguration(ConfigurationFactory configurationFactory, Project project,
                                                              ServerModel serverSpecific, AppServerIntegration integration,
                                                              boolean isLocal, ExecutableObjectStartupPolicy javaPolicy);

  /**
   * Creates a configuration for the server, adds it to the project and makes it the active one.
   */
  public abstract RunnerAndConfigurationSettings addAppServerConfiguration(@NotNull Project project, @NotNull ConfigurationFactory factory,
                                                                           @NotNull ApplicationServer server);

  /**
   * A configuration that deploys the web file and opens it in the browser; null when that can't be done.
   */
  @Nullable
  public abstract RunnerAndConfigurationSettings createSettingsByFile(@NotNull PsiFile file, @NotNull J2EEConfigurationType type);

  public abstract ConfigurationFactory createFactory(J2EEConfigurationType typeOfLaunch, boolean isLocal, String name);

  public abstract boolean isConfigurationApplicable(@NotNull J2EEConfigurationType type, @NotNull Project project);
}
