/*
 * Tests version detection through the JBoss integration registered with the host. It covers JBoss
 * AS 6, AS 7.0 and WildFly homes, and patched homes whose active overlay carries the version. A
 * server built on a home takes that home's Java EE API jars as its library. The home editor reads
 * the version itself, and homes with no version or two versions are refused. Each test starts the
 * host on a temporary project and fetches the integration from the registry.
 */
package com.intellij.javaee.oss.jboss.server;

import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.appServerIntegrations.ApplicationServerHelper;
import com.intellij.javaee.appServerIntegrations.CantFindApplicationServerJarsException;
import com.intellij.javaee.oss.jboss.version.JBossVersion6Handler;
import com.intellij.javaee.oss.jboss.version.JBossVersion7Handler;
import com.intellij.javaee.oss.server.JavaeePersistentData;
import com.intellij.javaee.oss.server.JavaeePersistentDataEditor;
import com.intellij.javaee.openapi.ex.AppServerIntegrationsManager;
import com.intellij.openapi.roots.OrderRootType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import static com.intellij.javaee.oss.jboss.JBossHomes.*;
import static org.junit.jupiter.api.Assertions.*;

class JBossVersionTest {
  @TempDir File dir;
  private JBossIntegration integration;

  @BeforeEach
  void start() throws Exception {
    HostStart.start(new File(dir, "project"), line -> {});
    // The integration is taken from the manager rather than created, so the registered instance is
    // the one tested.
    integration = AppServerIntegrationsManager.getInstance().getIntegration(JBossIntegration.class);
  }

  @Test
  @SuppressWarnings("unchecked")
  void registeredIntegrationDetectsVersionsOfBothGenerations() throws Exception {
    // The build suffix after the version is dropped, which gives "6.1.0.Final".
    File as6 = as6(new File(dir, "as6"), "6.1.0.Final (build: SVNTag=JBoss_6.1.0.Final date=201108181338)");
    File wildfly = wildfly(new File(dir, "wildfly"), "10.1.0.Final");
    File as70 = new File(dir, "as70");
    // An AS 7.0 home is recognised from jboss-modules.jar plus the OSGi configadmin bundle. Its
    // Bundle-Version, 7.0.2.Final, is the reported version.
    jar(new File(as70, "jboss-modules.jar"), "Implementation-Version", "1.0");
    jar(new File(as70, "bundles/org/jboss/as/osgi/configadmin/main/jboss-as-osgi-configadmin-7.0.2.Final.jar"), "Bundle-Version", "7.0.2.Final");
    write(new File(wildfly, "docs/schema/jboss-as-config_4_2.xsd"), "<xs:schema/>");

    assertEquals("6.1.0.Final", integration.getServerVersion(as6.getPath()));
    assertEquals("10.1.0.Final", integration.getServerVersion(wildfly.getPath()));
    assertEquals("7.0.2.Final", integration.getServerVersion(as70.getPath()));
    assertInstanceOf(JBossVersion6Handler.class, JBossIntegration.getVersionHandler(as6.getPath()));
    assertInstanceOf(JBossVersion7Handler.class, JBossIntegration.getVersionHandler(wildfly.getPath()));
    // The single XSD written under docs/schema is the only schema the WildFly handler reports.
    assertEquals(1, JBossIntegration.getVersionHandler(wildfly.getPath()).getSchemas().size());

    JavaeePersistentData data = new JavaeePersistentData();
    data.HOME = wildfly.getPath();
    data.VERSION = "10.1.0.Final";
    assertEquals("JBoss Server 10.1.0.Final", integration.getApplicationServerHelper().getApplicationServerInfo(data).getDefaultName());

    JavaeePersistentDataEditor<JavaeePersistentData> editor =
      (JavaeePersistentDataEditor<JavaeePersistentData>)integration.getApplicationServerHelper().createConfigurable();
    // The version is blanked so the editor must fill it in from the home.
    data.VERSION = "";
    editor.resetFrom(data);
    assertTrue(editor.isValidHomeSelected());
    assertEquals("10.1.0.Final", ((JavaeePersistentData)editor.getSnapshot()).VERSION, "the editor reads the version of the home");
    data.HOME = new File(dir, "nothing").getPath();
    editor.resetFrom(data);
    // After pointing at a directory with no server, the editor no longer accepts the home.
    assertFalse(editor.isValidHomeSelected());
  }

  @Test
  void aServerOfAHomeHasTheHomesJavaeeApiJarsAsItsLibrary() throws Exception {
    // The real WildFly 26 home from wildfly.home includes the Servlet 4.0 spec jar.
    assertTrue(jars(server(new File(System.getProperty("wildfly.home")))).contains("jboss-servlet-api_4.0_spec-2.0.0.Final.jar"), "WildFly 26");
    File as6 = as6(new File(dir, "as6"), "6.1.0.Final");
    jar(new File(as6, "common/lib/servlet-api.jar"), "Implementation-Version", "6.1.0.Final");
    // The AS 6 library holds the client jar and the servlet API jar, sorted by name.
    assertEquals(List.of("jbossall-client.jar", "servlet-api.jar"), jars(server(as6)));
  }

  private static List<String> jars(ApplicationServer server) {
    // Removes the "!/" jar-URL separator from each class root, keeps the file name and sorts the
    // names, so comparisons do not depend on order.
    return Arrays.stream(server.getLibrary().getUrls(OrderRootType.CLASSES)).map(url -> new File(url.replace("!/", "")).getName()).sorted().toList();
  }

  @Test
  void overlayIsReadWhenTheBaseLayerHasNoVersionAndBadHomesAreRefused() throws Exception {
    File patched = new File(dir, "patched");
    jar(new File(patched, "jboss-modules.jar"), "Implementation-Version", "1.3");
    // The base layer has the version module directory but no jar in it. The version must therefore
    // come from the overlay named in .overlays.
    new File(patched, "modules/system/layers/base/org/jboss/as/version/main").mkdirs();
    write(new File(patched, "modules/system/layers/base/.overlays/.overlays"), "layer-base-eap-6.4.5\n");
    jar(new File(patched, "modules/system/layers/base/.overlays/layer-base-eap-6.4.5/org/jboss/as/version/main/jboss-as-version-7.5.5.Final.jar"),
        "Implementation-Version", "7.5.5.Final-redhat-3");
    assertEquals("7.5.5.Final-redhat-3", integration.getServerVersion(patched.getPath()));
    File overBase = new File(dir, "overBase");
    jar(new File(overBase, "jboss-modules.jar"), "Implementation-Version", "1.3");
    // Here the base layer has its own 7.5.0 version jar, yet the overlay's 7.5.5 is still
    // reported.
    jar(new File(overBase, "modules/system/layers/base/org/jboss/as/version/main/jboss-as-version-7.5.0.Final.jar"), "Implementation-Version", "7.5.0.Final-redhat-21");
    write(new File(overBase, "modules/system/layers/base/.overlays/.overlays"), "layer-base-eap-6.4.5\n");
    jar(new File(overBase, "modules/system/layers/base/.overlays/layer-base-eap-6.4.5/org/jboss/as/version/main/jboss-as-version-7.5.5.Final.jar"),
        "Implementation-Version", "7.5.5.Final-redhat-3");
    assertEquals("7.5.5.Final-redhat-3", integration.getServerVersion(overBase.getPath()), "the active overlay wins over the base layer");

    File twoVersions = wildfly(new File(dir, "two"), "9.0.0.Final");
    // A second version jar in the same module makes detection fail with an IOException rather than
    // pick one.
    jar(new File(twoVersions, "modules/system/layers/base/org/jboss/as/version/main/wildfly-version-9.0.1.Final.jar"), "Implementation-Version", "9.0.1");
    assertThrows(IOException.class, () -> integration.getServerVersion(twoVersions.getPath()), "an ambiguous version is no version");

    File empty = new File(dir, "empty");
    empty.mkdirs();
    assertNull(JBossIntegration.getVersionHandler(empty.getPath()));
    assertThrows(IOException.class, () -> integration.getServerVersion(empty.getPath()));
    JavaeePersistentData data = new JavaeePersistentData();
    data.HOME = empty.getPath();
    ApplicationServerHelper helper = integration.getApplicationServerHelper();
    assertThrows(CantFindApplicationServerJarsException.class, () -> helper.getApplicationServerInfo(data));
  }
}
