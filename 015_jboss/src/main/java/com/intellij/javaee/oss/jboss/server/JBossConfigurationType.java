/*
 * Registers the JBoss run configuration type under the ID JBossConfiguration and supplies its
 * parts: the shared JBoss integration, the "jboss" tag, a local or remote server model, and the
 * startup policy that builds the launch command.
 */
package com.intellij.javaee.oss.jboss.server;

import com.intellij.javaee.oss.server.JavaeeConfigurationType;
import com.intellij.javaee.oss.server.JavaeeIntegration;
import com.intellij.javaee.run.configuration.ServerModel;
import com.intellij.javaee.run.localRun.ExecutableObjectStartupPolicy;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * The JBoss Server run configuration: starts a local server or connects to a remote one.
 */
public class JBossConfigurationType extends JavaeeConfigurationType {
  @NonNls public static final String ID = "JBossConfiguration";

  public JBossConfigurationType() {
    super(ID);
  }

  @NotNull
  public JavaeeIntegration getIntegration() {
    return JBossIntegration.getInstance();
  }

  @NotNull
  public String getTag() {
    return "jboss";
  }

  @NotNull
  protected ServerModel createLocalModel() {
    return new JBossLocalModel();
  }

  @NotNull
  protected ServerModel createRemoteModel() {
    return new JBossRemoteModel();
  }

  @NotNull
  protected ExecutableObjectStartupPolicy createStartupPolicy() {
    return new JBossStartupPolicy();
  }
}
