/*
 * Registers the Jetty Server run configuration type with its id, names and icon, and a single
 * local factory whose templates each get a new Jetty local model and startup policy. The
 * integration it returns is the one the app-server integrations manager holds.
 */
package com.intellij.javaee.oss.jetty.server;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.javaee.oss.jetty.JettyBundle;
import com.intellij.javaee.run.configuration.J2EEConfigurationFactory;
import com.intellij.javaee.run.configuration.J2EEConfigurationType;
import com.intellij.openapi.project.Project;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * The Jetty Server run configuration: starts a local Jetty of a configured server with start.jar.
 */
public class JettyConfigurationType extends J2EEConfigurationType {
  @NonNls private static final String ID = "JettyConfigurationType";
  /**
   * A 16 by 16 transparent image, built once.
   */
  private static final Icon ICON = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

  @NotNull
  public JettyIntegration getIntegration() {
    return JettyIntegration.getInstance();
  }

  /**
   * Only the local factory: Jetty servers are started by the configuration.
   */
  public ConfigurationFactory[] getConfigurationFactories() {
    // A new array on each call, holding the type's local factory only.
    return new ConfigurationFactory[]{getLocalFactory()};
  }

  public RunConfiguration createJ2EEConfigurationTemplate(ConfigurationFactory factory, Project project, boolean isLocal) {
    // Each template gets its own JettyLocalModel and JettyStartupPolicy, so settings are not
    // shared between configurations.
    return J2EEConfigurationFactory.getInstance()
      .createJ2EERunConfiguration(factory, project, new JettyLocalModel(), getIntegration(), true, new JettyStartupPolicy());
  }

  public String getDisplayName() {
    // The texts come from JettyBundle by key.
    return JettyBundle.getText("JettyConfigurationType.name");
  }

  public String getConfigurationTypeDescription() {
    return JettyBundle.getText("JettyConfigurationType.description");
  }

  public Icon getIcon() {
    return ICON;
  }

  @NotNull
  public String getId() {
    return ID;
  }
}
