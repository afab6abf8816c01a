package com.intellij.javaee.oss.geronimo.server;

import com.intellij.javaee.oss.server.JavaeeIntegration;
import com.intellij.javaee.openapi.ex.AppServerIntegrationsManager;

import java.io.File;
import java.io.FileNotFoundException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Apache Geronimo in a home folder; deployments go through the server's JSR-88 deployment manager, driven by the Geronimo agent.
 */
public class GeronimoIntegration extends JavaeeIntegration {
  @NonNls static final String LIB_FOLDER = "lib";
  @NonNls private static final String KERNEL_JAR_PREFIX = "geronimo-kernel-";
  @NonNls private static final String JAR_EXTENSION = ".jar";

  public static GeronimoIntegration getInstance() {
    return AppServerIntegrationsManager.getInstance().getIntegration(GeronimoIntegration.class);
  }

  @NotNull
  public String getPresentableName() {
    return "Geronimo";
  }

  /**
   * The version in the name of the home's kernel jar, {@code lib/geronimo-kernel-<version>.jar}.
   */
  @NotNull
  public String getServerVersion(String home) throws Exception {
    File[] kernelJars = new File(home, LIB_FOLDER).listFiles((dir, name) -> name.startsWith(KERNEL_JAR_PREFIX) && name.endsWith(JAR_EXTENSION));
    if (kernelJars == null || kernelJars.length == 0) {
      throw new FileNotFoundException("No " + LIB_FOLDER + "/" + KERNEL_JAR_PREFIX + "*" + JAR_EXTENSION + " in " + home);
    }
    String name = kernelJars[0].getName();
    return name.substring(KERNEL_JAR_PREFIX.length(), name.length() - JAR_EXTENSION.length());
  }
}
