/*
 * Defines the WebLogic instance run-configuration type by binding the shared Java EE configuration
 * type to the WebLogic integration. Local and remote runs both get a WeblogicModel, and startup
 * uses a WeblogicStartupPolicy.
 */
package com.intellij.javaee.weblogic.runDebug.configuration;

import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.javaee.appServers.run.configuration.ServerModel;
import com.intellij.javaee.appServers.run.localRun.ExecutableObjectStartupPolicy;
import com.intellij.javaee.oss.server.JavaeeConfigurationType;
import com.intellij.javaee.oss.server.JavaeeIntegration;
import com.intellij.javaee.weblogic.appServerIntegration.WeblogicIntegration;

import org.jetbrains.annotations.NotNull;

public class WeblogicInstanceRunConfigurationType extends JavaeeConfigurationType {
  /**
   * Passed to the superclass constructor and also returned by the run dashboard types provider, so
   * both places rely on this one string.
   */
  public static final String ID = "WebLogic Instance";

  public WeblogicInstanceRunConfigurationType() {
    super(ID);
  }

  /**
   * Looks up the registered instance rather than creating one; the suppression covers the lookup's
   * nullable result, which the NotNull contract assumes is present.
   */
  @NotNull
  public static WeblogicInstanceRunConfigurationType getInstance() {
    //noinspection ConstantConditions
    return ConfigurationTypeUtil.findConfigurationType(WeblogicInstanceRunConfigurationType.class);
  }

  @NotNull
  public JavaeeIntegration getIntegration() {
    return WeblogicIntegration.getInstance();
  }

  @NotNull
  public String getTag() {
    return "webLogicInstance";
  }
  
  public String getHelpTopic() {
    return "reference.dialogs.rundebug.WebLogic Instance";
  }

  @NotNull
  protected ServerModel createLocalModel() {
    return new WeblogicModel();
  }

  @NotNull
  protected ServerModel createRemoteModel() {
    return new WeblogicModel();
  }

  @NotNull
  protected ExecutableObjectStartupPolicy createStartupPolicy() {
    return new WeblogicStartupPolicy();
  }
}
