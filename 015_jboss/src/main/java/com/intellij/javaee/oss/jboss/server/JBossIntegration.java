/*
 * Integrates JBoss AS and WildFly homes with the IDE. getVersionHandler picks the generation of a
 * home folder by trying each handler's validate, and the version and library lookups go through
 * that choice. A single deployment provider instance serves both local and remote configurations.
 */
package com.intellij.javaee.oss.jboss.server;

import com.intellij.javaee.deployment.DeploymentProvider;
import com.intellij.javaee.oss.jboss.JBossBundle;
import com.intellij.javaee.oss.jboss.version.JBossVersion6Handler;
import com.intellij.javaee.oss.jboss.version.JBossVersion7Handler;
import com.intellij.javaee.oss.jboss.version.JBossVersionHandler;
import com.intellij.javaee.oss.server.JavaeeIntegration;
import com.intellij.javaee.oss.server.JavaeePersistentData;
import com.intellij.javaee.openapi.ex.AppServerIntegrationsManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * JBoss Application Server and WildFly, in a home folder: AS 4 to 6 (run.jar) and AS 7, EAP 6 and WildFly (jboss-modules.jar).
 */
public class JBossIntegration extends JavaeeIntegration {
  private final JBossDeploymentProvider myDeploymentProvider = new JBossDeploymentProvider();

  public static JBossIntegration getInstance() {
    return AppServerIntegrationsManager.getInstance().getIntegration(JBossIntegration.class);
  }

  /**
   * @return the handler of the generation the home belongs to; null when it is no JBoss home
   */
  @Nullable
  public static JBossVersionHandler getVersionHandler(String home) {
    // The AS 7 handler is tried first, so a home that would validate under both is treated as AS 7
    // or later. The first handler whose validate does not throw IOException wins.
    List<JBossVersionHandler> handlers = Arrays.<JBossVersionHandler>asList(new JBossVersion7Handler(home), new JBossVersion6Handler(home));
    for (JBossVersionHandler handler : handlers) {
      try {
        handler.validate();
        return handler;
      }
      catch (IOException ignored) {
      }
    }
    return null;
  }

  @NotNull
  public String getPresentableName() {
    return JBossBundle.getText("JBossIntegration.name");
  }

  @Override
  public String getFrameworkLibrariesDescriptionPath() {
    return "jboss-framework-libraries.xml";
  }

  public DeploymentProvider getDeploymentProvider(boolean local) {
    // The same provider is returned whatever local says.
    return myDeploymentProvider;
  }

  @NotNull
  public String getServerVersion(String home) throws Exception {
    JBossVersionHandler handler = getVersionHandler(home);
    // Each failure is an IOException with a bundle message naming the home: first when no
    // generation matches, then when detection finds no version string.
    if (handler == null) {
      throw new IOException(JBossBundle.getText("JBossIntegration.error.home", home));
    }
    String version = handler.detect().getVersion();
    if (version == null) {
      throw new IOException(JBossBundle.getText("JBossIntegration.error.version", home));
    }
    return version;
  }

  /**
   * The Java EE API jars of the home, as its generation lays them out.
   */
  @Override
  @NotNull
  protected File[] getServerLibraries(@NotNull JavaeePersistentData data) {
    JBossVersionHandler handler = getVersionHandler(data.HOME);
    // An unrecognised home yields an empty array rather than null, keeping the @NotNull contract.
    return handler == null ? new File[0] : handler.getLibraries().toArray(new File[0]);
  }
}
