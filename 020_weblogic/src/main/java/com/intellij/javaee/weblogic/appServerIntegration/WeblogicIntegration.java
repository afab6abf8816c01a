/*
 * Plugs WebLogic Server into the Java EE server framework by supplying the settings object and its
 * editor, reading the server version from a home folder and naming the jars that form the server's
 * library. Both the version and the libraries are found through WeblogicVersionConfig from the
 * home path alone, so they agree on which folders count as an installation.
 */
package com.intellij.javaee.weblogic.appServerIntegration;

import com.intellij.javaee.openapi.ex.AppServerIntegrationsManager;
import com.intellij.javaee.oss.server.JavaeeIntegration;
import com.intellij.javaee.oss.server.JavaeePersistentData;
import com.intellij.javaee.oss.server.JavaeePersistentDataEditor;
import com.intellij.javaee.weblogic.applicationServer.WeblogicApplicationServerPersistentDataEditor;
import com.intellij.javaee.weblogic.applicationServer.WeblogicPersistentData;
import com.intellij.javaee.weblogic.beaInstallation.WeblogicVersion;
import com.intellij.javaee.weblogic.beaInstallation.WeblogicVersionConfig;
import com.intellij.javaee.weblogic.beaInstallation.WeblogicVersionList;
import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.List;

/**
 * The WebLogic Server integration: servers installed in a BEA or Middleware home, or in a server folder.
 */
public class WeblogicIntegration extends JavaeeIntegration {
  /**
   * Looks the instance up in the integrations manager instead of constructing one, so callers get
   * the registered integration.
   */
  public static WeblogicIntegration getInstance() {
    return AppServerIntegrationsManager.getInstance().getIntegration(WeblogicIntegration.class);
  }

  @Override
  @NotNull
  public String getPresentableName() {
    return "WebLogic Server";
  }

  @Override
  @NotNull
  protected JavaeePersistentData createPersistentData() {
    return new WeblogicPersistentData();
  }

  @Override
  @NotNull
  protected JavaeePersistentDataEditor<? extends JavaeePersistentData> createPersistentDataEditor() {
    return new WeblogicApplicationServerPersistentDataEditor();
  }

  /**
   * The first WebLogic Server version installed in the home.
   */
  @Override
  @NotNull
  public String getServerVersion(String home) throws Exception {
    // A throwaway settings object carries the home, because the version lookup takes settings
    // rather than a path.
    final WeblogicPersistentData data = new WeblogicPersistentData();
    data.HOME = home;
    final WeblogicVersionList versionList = WeblogicVersionConfig.getVersionListSafe(data);
    // A null list (home unset or not a folder) is treated like an empty one, so both cases end in
    // the exception below; an unreadable registry.xml instead propagates the
    // ConfigurationException from the lookup.
    final List<WeblogicVersion> versions = versionList == null ? List.of() : versionList.getVersions();
    if (versions.isEmpty()) {
      throw new Exception("No WebLogic Server installation found in " + home);
    }
    return versions.get(0).getName();
  }

  /**
   * The home's weblogic.jar, which holds (or names in its class path) the server's Java EE API.
   */
  @Override
  @NotNull
  protected File[] getServerLibraries(@NotNull JavaeePersistentData data) {
    // Holds zero, one or two files: server/lib/weblogic.jar and wlserver/server/lib/weblogic.jar
    // under the home, each only if it exists as a file.
    return WeblogicVersionConfig.getWeblogicJars(data.HOME).toArray(new File[0]);
  }
}
