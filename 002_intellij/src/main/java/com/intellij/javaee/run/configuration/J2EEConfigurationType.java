package com.intellij.javaee.run.configuration;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;

/**
 * The run-configuration type of a server integration, with a local factory (the configuration starts the server)
 * and a remote one (it connects to a running server).
 */
public abstract class J2EEConfigurationType implements ConfigurationType {
  @NonNls private static final String LOCAL = "Local";
  @NonNls private static final String REMOTE = "Remote";
  private ConfigurationFactory myLocalFactory;
  private ConfigurationFactory myRemoteFactory;

  /**
   * The integration whose servers the configurations run; null for a type that needs no configured server.
   */
  @Nullable
  public abstract AppServerIntegration getIntegration();

  /**
   * The template configuration of the local or the remote factory.
   */
  public abstract RunConfiguration createJ2EEConfigurationTemplate(ConfigurationFactory factory, Project project, boolean isLocal);

  public synchronized ConfigurationFactory getLocalFactory() {
    if (myLocalFactory == null) {
      myLocalFactory = J2EEConfigurationFactory.getInstance().createFactory(this, true, LOCAL);
    }
    return myLocalFactory;
  }

  public synchronized ConfigurationFactory getRemoteFactory() {
    if (myRemoteFactory == null) {
      myRemoteFactory = J2EEConfigurationFactory.getInstance().createFactory(this, false, REMOTE);
    }
    return myRemoteFactory;
  }

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    return new ConfigurationFactory[]{getLocalFactory(), getRemoteFactory()};
  }

  public Icon getLocalIcon() {
    return getIcon();
  }

  public Icon getRemoteIcon() {
    return getIcon();
  }

  /**
   * The URL at which the server shows the file; null when the type can't tell.
   */
  @Nullable
  public String getUrlToOpenInBrowser(ApplicationServer server, PsiFile psiFile) {
    return null;
  }
}
