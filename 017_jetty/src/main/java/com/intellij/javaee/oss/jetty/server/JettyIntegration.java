/*
 * Describes Jetty to the application server framework. It supplies the server's name, its
 * persistent data and editor, and a deployment provider for local runs. It also reads the version
 * from the home's start.jar and takes the jars of its lib folder as the server's libraries.
 * getInstance returns the instance the integrations manager registered.
 */
package com.intellij.javaee.oss.jetty.server;

import com.intellij.javaee.deployment.DeploymentProvider;
import com.intellij.javaee.oss.jetty.JettyBundle;
import com.intellij.javaee.oss.server.JavaeeIntegration;
import com.intellij.javaee.oss.server.JavaeePersistentData;
import com.intellij.javaee.oss.server.JavaeePersistentDataEditor;
import com.intellij.javaee.openapi.ex.AppServerIntegrationsManager;
import com.intellij.openapi.roots.libraries.JarVersionDetectionUtil;

import java.io.File;
import java.io.FileNotFoundException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Jetty integration: servers installed in a Jetty home, started locally with start.jar.
 */
public class JettyIntegration extends JavaeeIntegration {
  @NonNls private static final String LIB_FOLDER = "lib";
  /**
   * One provider per integration, returned for every local request.
   */
  private final JettyDeploymentProvider myDeploymentProvider = new JettyDeploymentProvider();

  public static JettyIntegration getInstance() {
    return AppServerIntegrationsManager.getInstance().getIntegration(JettyIntegration.class);
  }

  @NotNull
  public String getPresentableName() {
    return JettyBundle.getText("JettyIntegration.presentable.name");
  }

  @NotNull
  protected JavaeePersistentData createPersistentData() {
    return new JettyPersistentData();
  }

  @NotNull
  protected JavaeePersistentDataEditor<? extends JavaeePersistentData> createPersistentDataEditor() {
    return new JettyPersistentDataEditor();
  }

  /**
   * Jetty servers are only run locally.
   */
  @Nullable
  public DeploymentProvider getDeploymentProvider(boolean local) {
    return local ? myDeploymentProvider : null;
  }

  /**
   * The Implementation-Version of the home's start.jar, e.g. "9.1.5.v20140505".
   */
  @NotNull
  public String getServerVersion(String home) throws Exception {
    // START_JAR_PATH is resolved against the home.
    final File startJar = new File(home, JettyStartupPolicy.START_JAR_PATH);
    if (!startJar.isFile()) {
      // A missing start.jar, or one that is not a regular file, fails with a message naming its
      // path.
      throw new FileNotFoundException(JettyBundle.getText("JettyIntegration.error.no.start.jar", startJar.getPath()));
    }
    final String version = JarVersionDetectionUtil.getImplementationVersion(startJar);
    if (version == null) {
      // A start.jar with no Implementation-Version also fails.
      throw new Exception(JettyBundle.getText("JettyIntegration.error.no.version", startJar.getPath()));
    }
    return version;
  }

  /**
   * The jars of the home's lib folder (the servlet API among them).
   */
  @NotNull
  protected File[] getServerLibraries(@NotNull JavaeePersistentData data) {
    // Only the lib folder itself is listed, not its subfolders, and only names ending in ".jar"
    // are taken.
    final File[] jars = new File(data.HOME, LIB_FOLDER).listFiles((dir, name) -> name.endsWith(".jar"));
    // listFiles gives null when the folder is missing or unreadable; that becomes an empty array.
    return jars == null ? new File[0] : jars;
  }
}
