package com.intellij.javaee.weblogic.beaInstallation;

import com.intellij.javaee.oss.server.JavaeePersistentData;
import com.intellij.javaee.weblogic.applicationServer.WeblogicPersistentData;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.roots.libraries.JarVersionDetectionUtil;
import com.intellij.openapi.util.text.StringUtil;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds the WebLogic Server versions of an installation. A BEA (or Middleware) home lists its products in
 * registry.xml, one {@code <component name="WebLogic Server" version="...">} per installed server; a server folder
 * (or a home holding wlserver/) carries its version in the manifest of server/lib/weblogic.jar.
 */
public final class WeblogicVersionConfig {
  @NonNls private static final String REGISTRY_XML = "registry.xml";
  @NonNls private static final String SERVER_COMPONENT = "WebLogic Server";
  @NonNls private static final String[] WEBLOGIC_JAR_PATHS = {"server/lib/weblogic.jar", "wlserver/server/lib/weblogic.jar"};

  private WeblogicVersionConfig() {
  }

  /**
   * The version the settings name, for selecting it among the detected ones; null when none is chosen.
   */
  @Nullable
  public static WeblogicVersion getChosenVersion(@NotNull WeblogicPersistentData data) {
    return StringUtil.isEmpty(data.VERSION) ? null : new WeblogicVersion(data.VERSION);
  }

  /**
   * The versions installed under the settings' home: null when no home is set or it is no folder, empty when the
   * folder holds no WebLogic installation.
   *
   * @throws ConfigurationException when the installation's files can't be read
   */
  @Nullable
  public static WeblogicVersionList getVersionListSafe(@NotNull JavaeePersistentData data) throws ConfigurationException {
    if (StringUtil.isEmpty(data.HOME)) return null;
    File home = new File(data.HOME);
    if (!home.isDirectory()) return null;

    List<WeblogicVersion> versions = new ArrayList<>();
    File registry = new File(home, REGISTRY_XML);
    if (registry.isFile()) {
      for (String name : readRegistry(registry)) {
        addVersion(versions, name);
      }
    }
    for (File jar : getWeblogicJars(data.HOME)) {
      addVersion(versions, readJarVersion(jar));
    }
    return new WeblogicVersionList(versions);
  }

  /**
   * The weblogic.jar the home holds: of a server folder, or of a home holding wlserver/.
   */
  public static List<File> getWeblogicJars(String home) {
    return Arrays.stream(WEBLOGIC_JAR_PATHS).map(path -> new File(home, path)).filter(File::isFile).toList();
  }

  private static void addVersion(List<WeblogicVersion> versions, String name) {
    if (StringUtil.isEmpty(name)) return;
    WeblogicVersion version = new WeblogicVersion(name.trim());
    if (!versions.contains(version)) versions.add(version);
  }

  private static List<String> readRegistry(File registry) throws ConfigurationException {
    List<String> result = new ArrayList<>();
    try {
      NodeList components = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(registry).getElementsByTagName("component");
      for (int i = 0; i < components.getLength(); i++) {
        Element component = (Element)components.item(i);
        if (SERVER_COMPONENT.equals(component.getAttribute("name"))) {
          result.add(component.getAttribute("version"));
        }
      }
    }
    catch (Exception e) {
      throw new ConfigurationException("Cannot read " + registry.getPath() + ": " + e.getMessage());
    }
    return result;
  }

  @Nullable
  private static String readJarVersion(File jar) throws ConfigurationException {
    try {
      return JarVersionDetectionUtil.getImplementationVersion(jar);
    }
    catch (IOException e) {
      throw new ConfigurationException("Cannot read " + jar.getPath() + ": " + e.getMessage());
    }
  }
}
