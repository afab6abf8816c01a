/*
 * Starts a host whose project lives in a subfolder of the temporary folder and drives the WebLogic
 * integration through its application server helper. Helpers build a BEA home with registry.xml
 * and a server with a manifest-versioned weblogic.jar beside it, and the tests check version
 * detection from each, the settings editor, the server library and the refusal of folders without
 * WebLogic.
 */
package com.intellij.javaee.weblogic;

import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.appServerIntegrations.ApplicationServerHelper;
import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentDataEditor;
import com.intellij.javaee.appServerIntegrations.CantFindApplicationServerJarsException;
import com.intellij.javaee.oss.server.JavaeePersistentData;
import com.intellij.javaee.serverInstances.ApplicationServersManager;
import com.intellij.javaee.weblogic.appServerIntegration.WeblogicIntegration;
import com.intellij.javaee.weblogic.beaInstallation.WeblogicVersion;
import com.intellij.javaee.weblogic.beaInstallation.WeblogicVersionConfig;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VfsUtil;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import static org.junit.jupiter.api.Assertions.*;

class WeblogicSettingsTest {
  @TempDir File dir;
  private ApplicationServerHelper helper;

  @BeforeEach
  void start() throws Exception {
    // The project goes into dir/project, so dir itself holds only that folder until a test adds
    // bea or wlserver beside it.
    HostStart.start(new File(dir, "project"), line -> {});
    helper = WeblogicIntegration.getInstance().getApplicationServerHelper();
  }

  /** A BEA home as its installer leaves it: registry.xml lists each installed product component. */
  private File beaHome(String... serverVersions) throws Exception {
    // Always dir/bea, so a second call in one test rewrites the same registry.xml.
    File home = new File(dir, "bea");
    home.mkdirs();
    StringBuilder components = new StringBuilder();
    for (String version : serverVersions) {
      components.append("<component name=\"WebLogic Server\" version=\"").append(version).append("\" InstallDir=\"wlserver\"/>");
    }
    Files.writeString(new File(home, "registry.xml").toPath(),
                      "<bea-product-information><host home=\"" + home + "\"><product format=\"1.0\" name=\"WebLogic Platform\">" +
                      "<release level=\"10.3\"><component name=\"Workshop\" version=\"10.3.0.0\"/>" + components +
                      "</release></product></host></bea-product-information>");
    return home;
  }

  private static String versions(JavaeePersistentData data) throws ConfigurationException {
    List<WeblogicVersion> versions = WeblogicVersionConfig.getVersionListSafe(data).getVersions();
    return versions.toString();
  }

  @Test
  void editorDetectsVersionsAndKeepsTheChosenOne() throws Exception {
    ApplicationServerPersistentDataEditor editor = helper.createConfigurable();
    JavaeePersistentData settings = (JavaeePersistentData)helper.createPersistentDataEmptyInstance();
    settings.HOME = beaHome("10.3.6.0", "12.1.3.0").getPath();
    settings.VERSION = "12.1.3.0";
    // One-element arrays let the lambdas below assign results on the event dispatch thread.
    JComboBox<?>[] versions = new JComboBox<?>[1];
    // Swing components are touched only on the event dispatch thread.
    SwingUtilities.invokeAndWait(() -> {
      versions[0] = findComboBox(editor.getComponent());
      editor.resetFrom(settings);
    });
    int[] detected = new int[1];
    // Polls up to 100 times at 50 ms, about five seconds, because the combo box may be filled
    // after resetFrom returns.
    for (int i = 0; i < 100 && detected[0] < 2; i++) {
      Thread.sleep(50);
      SwingUtilities.invokeAndWait(() -> detected[0] = versions[0].getItemCount());
    }
    assertEquals(2, detected[0], "both installed versions are offered");

    // A fresh empty instance shows that applyTo itself writes both home and version.
    JavaeePersistentData applied = (JavaeePersistentData)helper.createPersistentDataEmptyInstance();
    SwingUtilities.invokeAndWait(() -> {
      try {
        editor.applyTo(applied);
      }
      catch (ConfigurationException e) {
        // Runnable can't throw the checked exception, so it is rethrown unchecked.
        throw new IllegalStateException(e);
      }
    });
    assertEquals(settings.HOME, applied.HOME);
    assertEquals("12.1.3.0", applied.VERSION);
    // The default name reads "WebLogic Server" followed by the applied version.
    assertEquals("WebLogic Server 12.1.3.0", helper.getApplicationServerInfo(applied).getDefaultName());
  }

  private static JComboBox<?> findComboBox(Component component) {
    // Depth-first, returning the first JComboBox met, so the editor's first combo box is taken to
    // be the version list.
    if (component instanceof JComboBox) return (JComboBox<?>)component;
    for (Component child : component instanceof Container ? ((Container)component).getComponents() : new Component[0]) {
      JComboBox<?> found = findComboBox(child);
      if (found != null) return found;
    }
    return null;
  }

  @Test
  void versionsComeFromTheRegistryOrTheServerJar() throws Exception {
    JavaeePersistentData data = (JavaeePersistentData)helper.createPersistentDataEmptyInstance();
    // An empty HOME yields null rather than an empty list.
    assertNull(WeblogicVersionConfig.getVersionListSafe(data), "no home set");

    data.HOME = beaHome("10.3.6.0", "12.1.3.0").getPath();
    assertEquals("[10.3.6.0, 12.1.3.0]", versions(data));

    weblogicJar();
    data.HOME = new File(dir, "wlserver").getPath();
    assertEquals("[12.2.1.3.0]", versions(data));
    data.HOME = dir.getPath();
    // From dir the jar is found at wlserver/server/lib/weblogic.jar; dir/bea isn't consulted,
    // since registry.xml is looked up only directly in the home.
    assertEquals("[12.2.1.3.0]", versions(data), "a Middleware home holding wlserver/");
  }

  /** A Middleware home's server: wlserver/server/lib/weblogic.jar, with the server's version. */
  private File weblogicJar() throws Exception {
    File jar = new File(dir, "wlserver/server/lib/weblogic.jar");
    jar.getParentFile().mkdirs();
    Manifest manifest = new Manifest();
    manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    // This Implementation-Version value is what version detection reports for the jar.
    manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, "12.2.1.3.0");
    // The jar holds only its manifest; closing the stream writes it out.
    new JarOutputStream(new FileOutputStream(jar), manifest).close();
    return jar;
  }

  @Test
  void aServerHasItsHomesWeblogicJarAsItsLibrary() throws Exception {
    File jar = weblogicJar();
    JavaeePersistentData data = (JavaeePersistentData)helper.createPersistentDataEmptyInstance();
    // The jar lies under wlserver/, so it is found through the second jar path.
    data.HOME = dir.getPath();
    ApplicationServer server = ApplicationServersManager.getInstance().createServer(WeblogicIntegration.getInstance(), data);
    // The library's class roots are exactly that one jar.
    assertArrayEquals(new String[]{VfsUtil.getUrlForLibraryRoot(jar)}, server.getLibrary().getUrls(OrderRootType.CLASSES));
  }

  @Test
  void aFolderWithoutWeblogicIsRefused() throws Exception {
    JavaeePersistentData data = (JavaeePersistentData)helper.createPersistentDataEmptyInstance();
    data.HOME = dir.getPath();
    // The folder exists but holds neither registry.xml nor a jar, so the list is empty, not null.
    assertEquals("[]", versions(data));
    // Asking for server info fails with a missing-jars exception.
    assertThrows(CantFindApplicationServerJarsException.class, () -> helper.getApplicationServerInfo(data));

    // Truncated XML makes parsing fail, which readRegistry reports as a ConfigurationException.
    Files.writeString(new File(dir, "registry.xml").toPath(), "<bea-product-information><host>");
    assertThrows(ConfigurationException.class, () -> WeblogicVersionConfig.getVersionListSafe(data));
  }
}
