/*
 * Defines the Geronimo Server run configuration type. It offers only the remote factory, whose
 * templates are J2EE run configurations built on a new GeronimoServerModel and the Geronimo
 * integration, with no startup policy.
 */
package com.intellij.javaee.oss.geronimo.server;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.javaee.run.configuration.J2EEConfigurationFactory;
import com.intellij.javaee.run.configuration.J2EEConfigurationType;
import com.intellij.javaee.run.configuration.JavaCommandLineStartupPolicy;
import com.intellij.openapi.project.Project;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * The Geronimo Server run configuration: deploys to a running Geronimo server.
 */
public class GeronimoConfigurationType extends J2EEConfigurationType {
  @NonNls private static final String ID = "GeronimoConfigurationType";
  /**
   * A 16×16 ARGB image starts with every pixel zero, so the icon is fully transparent.
   */
  private static final Icon ICON = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

  @NotNull
  public GeronimoIntegration getIntegration() {
    return GeronimoIntegration.getInstance();
  }

  /**
   * Only the remote factory: the configuration connects to a server that runs already.
   */
  public ConfigurationFactory[] getConfigurationFactories() {
    // No local factory is offered, so users cannot create a configuration that starts the server.
    return new ConfigurationFactory[]{getRemoteFactory()};
  }

  public RunConfiguration createJ2EEConfigurationTemplate(ConfigurationFactory factory, Project project, boolean isLocal) {
    // isLocal is ignored; the configuration is always created as remote (false), matching the
    // single factory.
    return J2EEConfigurationFactory.getInstance()
      .createJ2EERunConfiguration(factory, project, new GeronimoServerModel(), getIntegration(), false, (JavaCommandLineStartupPolicy)null);
  }

  public String getDisplayName() {
    return "Geronimo Server";
  }

  public String getConfigurationTypeDescription() {
    return "Geronimo Server run configuration";
  }

  public Icon getIcon() {
    return ICON;
  }

  @NotNull
  public String getId() {
    return ID;
  }
}
