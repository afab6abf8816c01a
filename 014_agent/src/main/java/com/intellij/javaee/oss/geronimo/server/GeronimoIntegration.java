package com.intellij.javaee.oss.geronimo.server;

import com.intellij.javaee.deployment.DeploymentProvider;
import com.intellij.javaee.oss.jboss.server.JBossDeploymentProvider;
import com.intellij.javaee.oss.server.JavaeeIntegration;
import com.intellij.javaee.oss.server.JavaeePersistentData;
import com.intellij.javaee.openapi.ex.AppServerIntegrationsManager;
import com.intellij.javaee.ui.packaging.EarArtifactType;
import com.intellij.javaee.ui.packaging.EjbJarArtifactType;
import com.intellij.javaee.ui.packaging.WarArtifactType;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.packaging.artifacts.ArtifactType;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Collection;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Apache Geronimo in a home folder; deployments go through the server's JSR-88 deployment manager, driven by the Geronimo agent.
 */
public class GeronimoIntegration extends JavaeeIntegration {
  @NonNls static final String LIB_FOLDER = "lib";
  @NonNls private static final String KERNEL_JAR_PREFIX = "geronimo-kernel-";
  @NonNls private static final String JAR_EXTENSION = ".jar";
  /**
   * Where the home's repository keeps the Java EE API jars, one folder per specification and version.
   */
  @NonNls private static final String SPECS_FOLDER = "repository/org/apache/geronimo/specs";
  /**
   * Deploys through the server instance's admin, as JBoss's does; JSR-88 distributes archives only.
   */
  private final DeploymentProvider myDeploymentProvider = new JBossDeploymentProvider() {
    @NotNull
    public Collection<? extends ArtifactType> getSupportedArtifactTypes() {
      return Arrays.asList(WarArtifactType.getInstance(), EarArtifactType.getInstance(), EjbJarArtifactType.getInstance());
    }
  };

  public static GeronimoIntegration getInstance() {
    return AppServerIntegrationsManager.getInstance().getIntegration(GeronimoIntegration.class);
  }

  @NotNull
  public String getPresentableName() {
    return "Geronimo";
  }

  public DeploymentProvider getDeploymentProvider(boolean local) {
    return myDeploymentProvider;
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

  /**
   * The specification jars of the home's repository.
   */
  @Override
  @NotNull
  protected File[] getServerLibraries(@NotNull JavaeePersistentData data) {
    return FileUtil.findFilesByMask(Pattern.compile(".*\\" + JAR_EXTENSION), new File(data.HOME, SPECS_FOLDER)).toArray(new File[0]);
  }
}
