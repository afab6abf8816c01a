package com.intellij.javaee.cloudfoundry;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.javaee.oss.server.JavaeeConfigurationType;
import com.intellij.javaee.oss.server.JavaeeIntegration;
import com.intellij.javaee.run.configuration.ServerModel;
import com.intellij.javaee.run.localRun.ExecutableObjectStartupPolicy;
import org.jetbrains.annotations.NotNull;

import java.util.Collections;
import java.util.List;

/**
 * The run-configuration type of Cloud Foundry: a cloud is only run remotely, on the CFServerModel.
 */
public final class CFConfiguration extends JavaeeConfigurationType {
  public CFConfiguration() {
    super("CFConfiguration");
  }

  @NotNull
  public JavaeeIntegration getIntegration() {
    return CFIntegration.getInstance();
  }

  @NotNull
  public String getTag() {
    return "cloudFoundry";
  }

  @NotNull
  protected List<ConfigurationFactory> computeFactories() {
    return Collections.singletonList(getRemoteFactory());
  }

  @NotNull
  protected ServerModel createRemoteModel() {
    return new CFServerModel();
  }

  @NotNull
  protected ServerModel createLocalModel() {
    throw new UnsupportedOperationException("a cloud is not run locally");
  }

  /**
   * A cloud is not started from here: its configurations are remote, which start nothing.
   */
  @NotNull
  protected ExecutableObjectStartupPolicy createStartupPolicy() {
    return commonModel -> {
      throw new ExecutionException("a cloud is not started locally");
    };
  }
}
