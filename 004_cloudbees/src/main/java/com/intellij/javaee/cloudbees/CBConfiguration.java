/*
 * Defines the run-configuration type for this server integration: it binds the type to the
 * integration singleton, registers a single local configuration factory, and supplies the local
 * server model and a Java command-line startup policy. Remote models and executable-object startup
 * are not offered, and their factory methods throw.
 */
package com.intellij.javaee.cloudbees;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.javaee.oss.server.JavaeeConfigurationType;
import com.intellij.javaee.oss.server.JavaeeIntegration;
import com.intellij.javaee.run.configuration.JavaCommandLineStartupPolicy;
import com.intellij.javaee.run.configuration.ServerModel;
import com.intellij.javaee.run.localRun.ExecutableObjectStartupPolicy;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CBConfiguration extends JavaeeConfigurationType {
  public CBConfiguration() {
    super("CBConfiguration");
  }

  @Override
  @NotNull
  public JavaeeIntegration getIntegration() {
    return CBIntegration.getInstance();
  }

  @Override
  @NotNull
  public String getTag() {
    return "cloudBees";
  }

  @Override
  public String getHelpTopic() {
    return "reference.dialogs.rundebug.CBConfiguration";
  }

  @Override
  @NotNull
  protected List<ConfigurationFactory> computeFactories() {
    // Only the local factory is registered, so no remote configuration can be created through this
    // type.
    return Collections.<ConfigurationFactory>singletonList(createLocalFactory());
  }

  @Override
  @NotNull
  protected ServerModel createLocalModel() {
    return new CBLocalModel();
  }

  @Override
  protected boolean isJavaStartupPolicy() {
    return true;
  }

  @Override
  @NotNull
  protected JavaCommandLineStartupPolicy createJavaStartupPolicy() {
    return new CBStartupPolicy();
  }

  @Override
  @NotNull
  protected ExecutableObjectStartupPolicy createStartupPolicy() {
    // Not supported here; this type reports a Java startup policy, which createJavaStartupPolicy
    // supplies.
    throw new UnsupportedOperationException();
  }

  @Override
  @NotNull
  protected ServerModel createRemoteModel() {
    throw new UnsupportedOperationException();
  }
}
