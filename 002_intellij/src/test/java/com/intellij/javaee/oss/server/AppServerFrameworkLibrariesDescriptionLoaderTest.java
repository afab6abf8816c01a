/*
 * Checks where an app-server integration's libraries provider gets its framework-library
 * description: a bundled resource, or a remote service whose base URL is the libraries.service.url
 * system property. Setup registers DescribedServerIntegration as an extension and builds a home
 * folder holding jms.jar and jms2.jar. The tests expect both jars under the folder's lib
 * directory. The libraries helper fills persistent data with that home and a version, then returns
 * the provider's map from framework to files. The remote test serves a description from a loopback
 * HTTP server on a free port.
 */
package com.intellij.javaee.oss.server;

import com.intellij.framework.FrameworkType;
import com.intellij.framework.impl.FrameworkTypeUtil;
import com.intellij.j2ee.appServerIntegrations.TestServerIntegration;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServerIntegrations.AppServerLibrariesProvider;
import com.intellij.openapi.extensions.Extensions;
import com.sun.net.httpserver.HttpServer;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class AppServerFrameworkLibrariesDescriptionLoaderTest {
  @TempDir File dir;
  private File home;
  private DescribedServerIntegration integration;

  @BeforeEach
  void start() throws Exception {
    HostStart.start(dir, line -> {});
    integration = new DescribedServerIntegration();
    Extensions.registerExtension(AppServerIntegration.EP_NAME.getName(), integration);
    home = TestServerIntegration.home(new File(dir, "home"), "jms.jar", "jms2.jar");
  }

  @AfterEach
  void noService() {
    // Clearing the property after each test keeps a service URL set by one test from reaching the
    // next, which would then skip the bundled description.
    System.clearProperty("libraries.service.url");
  }

  private Map<FrameworkType, List<File>> libraries(String version) {
    JavaeePersistentData data = new JavaeePersistentData();
    data.HOME = home.getPath();
    data.VERSION = version;
    AppServerLibrariesProvider provider = integration.createLibrariesProvider(data);
    // Two providers made from the same data must compare equal.
    assertEquals(provider, integration.createLibrariesProvider(data));
    return provider.getFrameworkLibraries();
  }

  @Test
  void bundledDescriptionGivesTheExistingFilesOfTheMatchingVersion() {
    FrameworkType jms = FrameworkTypeUtil.computeFrameworkTypeByIdMap().get("JMS");
    // Versions 1.5 and 2.1 each map JMS to one different jar of the bundled description.
    assertEquals(Map.of(jms, List.of(new File(home, "lib/jms.jar"))), libraries("1.5"));
    assertEquals(Map.of(jms, List.of(new File(home, "lib/jms2.jar"))), libraries("2.1"));
    // 2.10 matches no server entry, so no framework is listed at all.
    assertEquals(Map.of(), libraries("2.10"));
  }

  @Test
  void remoteDescriptionComesFirst() throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    // This description matches any version with '*' and lists only jms2.jar. That sets it apart
    // from the bundled one, which gives jms.jar for 1.5.
    byte[] description = "<libraries basePath='lib'><server version='*'><library framework='JMS'><file path='jms2.jar'/></library></server></libraries>"
      .getBytes(StandardCharsets.UTF_8);
    // The context is the service base path plus /app-server-libraries/ plus the integration's
    // remote name, described-server, which is where the loader is expected to ask.
    server.createContext("/service/app-server-libraries/described-server/", exchange -> {
      exchange.sendResponseHeaders(200, description.length);
      exchange.getResponseBody().write(description);
      exchange.close();
    });
    server.start();
    try {
      // Port 0 above let the system choose a free port, so the URL is built from the port actually
      // bound.
      System.setProperty("libraries.service.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/service");
      assertEquals(List.of(new File(home, "lib/jms2.jar")), libraries("1.5").values().iterator().next());
      // No context is registered under /nothing, so the request fails and the loader goes back to
      // the bundled description, which gives jms.jar for 1.5.
      System.setProperty("libraries.service.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/nothing");
      assertEquals(List.of(new File(home, "lib/jms.jar")), libraries("1.5").values().iterator().next());
    }
    finally {
      server.stop(0);
    }
  }

  /**
   * The remote name picks the service path and the description path names the bundled resource.
   * getServerVersion returns 1.0 whatever the home, while the tests pass their own version through
   * the persistent data.
   */
  static class DescribedServerIntegration extends JavaeeIntegration {
    @NotNull
    public String getPresentableName() {
      return "Described Server";
    }

    public String getFrameworkLibrariesDescriptionRemoteName() {
      return "described-server";
    }

    public String getFrameworkLibrariesDescriptionPath() {
      return "/test-server-libraries.xml";
    }

    @NotNull
    public String getServerVersion(String home) {
      return "1.0";
    }
  }
}
