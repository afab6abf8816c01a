package com.intellij.javaee.oss.server;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.run.configuration.J2EEConfigurationFactory;
import com.intellij.javaee.run.configuration.J2EEConfigurationType;
import com.intellij.javaee.run.configuration.JavaCommandLineStartupPolicy;
import com.intellij.javaee.run.configuration.ServerModel;
import com.intellij.javaee.run.localRun.ExecutableObjectStartupPolicy;
import com.intellij.openapi.project.Project;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * The run-configuration type of a home-based server integration: named after the integration; a local configuration gets the
 * local model, a remote one the remote model, both the integration's startup policy.
 */
public abstract class JavaeeConfigurationType extends J2EEConfigurationType {
  private static final Icon ICON = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

  private final String myId;

  protected JavaeeConfigurationType(@NonNls String id) {
    myId = id;
  }

  public String getId() {
    return myId;
  }

  @NotNull
  public abstract JavaeeIntegration getIntegration();

  /**
   * The tag the type's configurations are known by in stored settings.
   */
  @NotNull
  @NonNls
  public abstract String getTag();

  @NonNls
  public String getHelpTopic() {
    return null;
  }

  public String getDisplayName() {
    return getIntegration().getPresentableName();
  }

  public String getConfigurationTypeDescription() {
    return J2EEBundle.message("javaee.configuration.type.description", getDisplayName());
  }

  public Icon getIcon() {
    return ICON;
  }

  @NotNull
  protected abstract ServerModel createLocalModel();

  @NotNull
  protected abstract ServerModel createRemoteModel();

  @NotNull
  protected abstract ExecutableObjectStartupPolicy createStartupPolicy();

  /**
   * Whether a local server is started as a Java process (by {@link #createJavaStartupPolicy()}) rather than by a command.
   */
  protected boolean isJavaStartupPolicy() {
    return false;
  }

  @NotNull
  protected JavaCommandLineStartupPolicy createJavaStartupPolicy() {
    throw new UnsupportedOperationException();
  }

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    return computeFactories().toArray(new ConfigurationFactory[0]);
  }

  /**
   * The local and the remote factory, unless the type offers fewer.
   */
  @NotNull
  protected List<ConfigurationFactory> computeFactories() {
    return Arrays.asList(createLocalFactory(), getRemoteFactory());
  }

  protected ConfigurationFactory createLocalFactory() {
    return getLocalFactory();
  }

  public RunConfiguration createJ2EEConfigurationTemplate(ConfigurationFactory factory, Project project, boolean isLocal) {
    ServerModel model = isLocal ? createLocalModel() : createRemoteModel();
    if (isJavaStartupPolicy()) {
      return J2EEConfigurationFactory.getInstance().createJ2EERunConfiguration(factory, project, model, getIntegration(), isLocal,
                                                                             createJavaStartupPolicy());
    }
    return J2EEConfigurationFactory.getInstance().createJ2EERunConfiguration(factory, project, model, getIntegration(), isLocal,
                                                                           createStartupPolicy());
  }
}
