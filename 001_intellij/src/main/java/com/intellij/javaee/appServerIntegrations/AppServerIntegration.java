package com.intellij.javaee.appServerIntegrations;

import com.intellij.javaee.deployment.DeploymentProvider;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One kind of application server. Integrations are registered in plugin.xml under the extension point
 * {@code com.intellij.javaee.appServerIntegration}; {@link com.intellij.javaee.openapi.ex.AppServerIntegrationsManager} lists them.
 */
public abstract class AppServerIntegration {
  @NonNls public static final ExtensionPointName<AppServerIntegration> EP_NAME =
    ExtensionPointName.create("com.intellij.javaee.appServerIntegration");

  /**
   * The name servers of this kind store as their source integration, so it must stay the same between sessions.
   */
  @NotNull
  public abstract String getPresentableName();

  /**
   * Creates the settings of a server of this kind and finds its jars; null when the kind keeps no server settings.
   */
  @Nullable
  public abstract ApplicationServerHelper getApplicationServerHelper();

  /**
   * The framework libraries a server installation with these settings offers; null when this kind offers none.
   */
  @Nullable
  public AppServerLibrariesProvider createLibrariesProvider(@NotNull ApplicationServerPersistentData persistentData) {
    return null;
  }

  /**
   * How servers of this kind deploy, for configurations that start the server (local) or connect to one; null when
   * they deploy nothing.
   */
  @Nullable
  public DeploymentProvider getDeploymentProvider(boolean local) {
    return null;
  }

  /**
   * The URLs of the files deployed on servers of this kind; null when this kind gives none.
   */
  @Nullable
  public AppServerDeployedFileUrlProvider getDeployedFileUrlProvider() {
    return null;
  }

  public boolean isDebugAllowed(boolean local) {
    return true;
  }

  public String toString() {
    return getPresentableName();
  }
}
