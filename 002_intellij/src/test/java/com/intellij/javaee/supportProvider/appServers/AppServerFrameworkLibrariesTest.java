/*
 * Tests how a test application server's framework libraries are fetched and turned into a library.
 * Setup starts a host in a fresh temporary folder, registers a test server integration and makes a
 * server home holding jms.jar; both tests use those fields. The first test requires the fetch to
 * be started on the dispatch thread, the supplier to run on another thread and the result to come
 * back on the dispatch thread. The second requires the provider to build one library per server
 * and framework, register it in two places and hand the same instance back when asked again.
 */
package com.intellij.javaee.supportProvider.appServers;

import com.intellij.framework.FrameworkType;
import com.intellij.framework.impl.FrameworkTypeUtil;
import com.intellij.framework.library.LibraryBasedFrameworkType;
import com.intellij.j2ee.appServerIntegrations.TestServerIntegration;
import com.intellij.j2ee.appServerIntegrations.impl.ApplicationServerImpl;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.serverInstances.ApplicationServersManager;
import com.intellij.openapi.roots.libraries.Library;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;

import javax.swing.SwingUtilities;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class AppServerFrameworkLibrariesTest {
  @TempDir File dir;
  private TestServerIntegration integration;
  private File home;

  @BeforeEach
  void start() throws Exception {
    // Each test gets its own host over its own temporary folder; the line consumer passed here
    // does nothing with what it receives.
    HostStart.start(dir, line -> {});
    integration = TestServerIntegration.register("Test Server");
    // The home is made under dir/home with jms.jar, which the first test expects to find at
    // home/lib/jms.jar.
    home = TestServerIntegration.home(new File(dir, "home"), "jms.jar");
  }

  @Test
  void librariesAreFetchedOffTheDispatchThreadAndHandedBackOnIt() throws Exception {
    CompletableFuture<String> providerThread = new CompletableFuture<>();
    CompletableFuture<Map<FrameworkType, List<File>>> result = new CompletableFuture<>();
    // invokeAndWait starts the fetch on the dispatch thread, which the fetcher requires; the last
    // assertion shows that a call from the test thread is rejected.
    SwingUtilities.invokeAndWait(() -> AppServerFrameworkLibrariesFetcher.fetchLibraries(() -> {
      // Records which kind of thread ran the supplier, so the test can require that the slow
      // library lookup happened off the dispatch thread.
      providerThread.complete(SwingUtilities.isEventDispatchThread() ? "dispatch" : "pooled");
      return integration.createLibrariesProvider(TestServerIntegration.data(home)).getFrameworkLibraries();
    }, libraries -> {
      assertTrue(SwingUtilities.isEventDispatchThread());
      result.complete(libraries);
    }));
    // Both waits are limited to five seconds, so a callback that never fires fails the test
    // instead of hanging it.
    assertEquals("pooled", providerThread.get(5, TimeUnit.SECONDS));
    // Only the first value of the returned map is checked, against the single jar placed in the
    // home.
    assertEquals(List.of(new File(home, "lib/jms.jar")), result.get(5, TimeUnit.SECONDS).values().iterator().next());
    // This call comes from the test thread, not the dispatch thread, so the fetcher must throw
    // IllegalStateException.
    assertThrows(IllegalStateException.class, () -> AppServerFrameworkLibrariesFetcher.fetchLibraries(Map::of, libraries -> {}));
  }

  @Test
  void providerMakesTheServersFrameworkLibraryOnce() {
    ApplicationServer server = ApplicationServersManager.getInstance().createServer(integration, TestServerIntegration.data(home));
    FrameworkType jms = FrameworkTypeUtil.computeFrameworkTypeByIdMap().get("JMS");
    AppServerFrameworkLibraryProvider provider =
      new AppServerFrameworkLibraryProvider(server, integration.createLibrariesProvider(server.getPersistentData()).getFrameworkLibraries());
    // The expected name is the server's name in single quotes followed by " installation".
    assertEquals("'Test Server at home' installation", provider.getPresentableName());
    Set<?> kinds = provider.getAvailableLibraryKinds();
    // The cast is needed because only a library-based framework type has a library type whose kind
    // can be compared; JMS must be the only kind offered.
    assertEquals(Set.of(((LibraryBasedFrameworkType)jms).getLibraryType().getKind()), kinds);

    Library library = provider.createLibrary(provider.getAvailableLibraryKinds());
    assertEquals("Test Server at home - " + jms.getPresentableName(), library.getName());
    // The new library must be the very instance the server stores for JMS, the one in the servers
    // manager's library table, and the one a second createLibrary returns, so it is made only
    // once.
    assertSame(library, ((ApplicationServerImpl)server).getFrameworkLibrary(jms));
    assertSame(library, ApplicationServersManager.getInstance().getLibraryTable().getLibraryByName(library.getName()));
    assertSame(library, provider.createLibrary(provider.getAvailableLibraryKinds()));
  }
}
