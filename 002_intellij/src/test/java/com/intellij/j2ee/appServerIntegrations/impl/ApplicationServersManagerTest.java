/*
 * Tests the application-server registry through TestServerIntegration. The first test creates
 * three servers, two with a jar and one whose home has no lib folder. It checks their names,
 * library roots, default server, lookups and list order. It then renames a server through its
 * library, drops an uncommitted server by disposing a modifiable model and deletes a server
 * through a committed model, checking the recorded events. The second test writes the state to XML
 * and adds an entry whose integration is not registered. It restarts the host, reads the state
 * back, and checks that servers, framework libraries and the unreadable entry survive and that the
 * entry appears only once after a second read.
 */
package com.intellij.j2ee.appServerIntegrations.impl;

import com.intellij.framework.FrameworkType;
import com.intellij.framework.impl.FrameworkTypeUtil;
import com.intellij.j2ee.appServerIntegrations.TestServerIntegration;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.serverInstances.ApplicationServersManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.Library;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ApplicationServersManagerTest {
  /**
   * A fresh folder per test holds the host's files and every server home.
   */
  @TempDir File dir;
  private ApplicationServersManager manager;
  private TestServerIntegration integration;
  /**
   * Filled by the listener that start() registers.
   */
  private final List<String> events = new ArrayList<>();

  @BeforeEach
  void start() throws Exception {
    // The host starts first with its output ignored; registration, the manager lookup and the
    // listener come after, so they all attach to this host.
    HostStart.start(dir, line -> {});
    integration = TestServerIntegration.register("Test Server");
    manager = ApplicationServersManager.getInstance();
    TestServerIntegration.recordServerEvents(events);
  }

  private File home(String name) throws Exception {
    // Each home holds lib/api.jar, so its server library has exactly one class root.
    return TestServerIntegration.home(new File(dir, name), "api.jar");
  }

  @Test
  void createRenameDeleteAndDropServers() throws Exception {
    ApplicationServer first = manager.createServer(integration, TestServerIntegration.data(home("one")));
    ApplicationServer second = manager.createServer(integration, TestServerIntegration.data(home("one2")));
    // This folder is never created, so the helper throws and the server falls back to the
    // integration's presentable name, as the next assertions show.
    ApplicationServer noJars = manager.createServer(integration, TestServerIntegration.data(new File(dir, "missing")));
    assertEquals("Test Server at one", first.getName());
    assertEquals("Test Server", noJars.getName());
    String[] roots = first.getLibrary().getUrls(OrderRootType.CLASSES);
    assertEquals(1, roots.length);
    assertTrue(roots[0].startsWith("jar://") && roots[0].endsWith("api.jar!/"), roots[0]);
    assertSame(integration, first.getSourceIntegration());
    // The first server created for an integration becomes its default.
    assertSame(first, manager.getDefaultFor(integration));
    assertSame(second, manager.findByName("Test Server at one2", integration));
    // The list runs newest first, the reverse of creation order.
    assertEquals(List.of(noJars, second, first), manager.getApplicationServers(integration));

    // Renaming the server's library renames the server, which fires a "renamed" event and makes it
    // findable by the new name without naming the integration.
    Library.ModifiableModel library = first.getLibrary().getModifiableModel();
    library.setName("Renamed");
    library.commit();
    assertSame(first, manager.findByName("Renamed"));

    ApplicationServersManager.ApplicationServersManagerModifiableModel model = manager.createModifiableModel();
    model.deleteApplicationServer(second);
    // Setting the source integration name makes the uncommitted server show up in getCurrentList,
    // after the remaining committed ones.
    ApplicationServer dropped = model.createNewApplicationServer("Dropped", new File[0], null);
    dropped.setSourceIntegrationName("Test Server");
    assertEquals(List.of(noJars, first, dropped), model.getCurrentList(new TestServerIntegration[]{integration}));
    // Disposing the model discards both the deletion and the new server, which is disposed as
    // well.
    model.dispose();
    assertTrue(dropped.isDisposed());
    model = manager.createModifiableModel();
    // The deletion is repeated in a new model because the disposed model's change was thrown away.
    model.deleteApplicationServer(second);
    model.commit();
    assertNull(manager.findByName("Test Server at one2"));
    assertTrue(second.isDisposed());
    // The uncommitted server and the discarded model fire no events; only the committed deletion
    // does.
    assertEquals(List.of("added Test Server at one", "added Test Server at one2", "added Test Server", "renamed Renamed",
                         "removed Test Server at one2"), events);
  }

  @Test
  void stateIsWrittenAndReadBack() throws Exception {
    // Written under the name "Generic Application Server", as the assertion on the XML shows.
    TestServerIntegration generic = TestServerIntegration.register("JSR45 Compatible Application Server");
    ApplicationServer server = manager.createServer(integration, TestServerIntegration.data(home("one")));
    manager.createServer(generic, TestServerIntegration.data(home("two")));
    FrameworkType jms = FrameworkTypeUtil.computeFrameworkTypeByIdMap().get("JMS");
    ApplicationServersManager.ApplicationServersManagerModifiableModel model = manager.createModifiableModel();
    // The library is named "<server name> - <framework presentable name>"; the next call shows
    // that an empty file list adds nothing and returns null.
    Library jmsLibrary = model.addFrameworkLibrary(server, jms, List.of(new File(dir, "one/lib/api.jar")));
    assertEquals("Test Server at one - " + jms.getPresentableName(), jmsLibrary.getName());
    assertNull(model.addFrameworkLibrary(server, jms, List.of()));
    model.commit();

    Element state = new Element("state");
    ((ApplicationServersManagerImpl)manager).writeExternal(state);
    // An entry that has an existing server's name but an unregistered integration, so it cannot be
    // read into a server.
    Element unknown = new Element("ServerDK").setAttribute("NAME", "Test Server at one");
    unknown.addContent(new Element("option").setAttribute("name", "SOURCE_INTEGRATION_NAME").setAttribute("value", "Gone Server"));
    state.addContent(unknown);
    String xml = new XMLOutputter().outputString(state);
    assertTrue(xml.contains("value=\"Generic Application Server\""), xml);

    // A second start gives a new manager, so both integrations must be registered again before
    // reading.
    HostStart.start(dir, line -> {});
    TestServerIntegration again = TestServerIntegration.register("Test Server");
    TestServerIntegration.register("JSR45 Compatible Application Server");
    ApplicationServersManagerImpl read = (ApplicationServersManagerImpl)ApplicationServersManager.getInstance();
    read.readExternal(state);

    List<ApplicationServer> servers = read.getApplicationServers();
    // Only the two readable entries become servers; the unknown one is not.
    assertEquals(2, servers.size());
    ApplicationServer one = read.findByName("Test Server at one", again);
    assertEquals(new File(dir, "one").getPath(), ((TestServerIntegration.Data)one.getPersistentData()).HOME);
    Library frameworkLibrary = ((ApplicationServerImpl)one).getFrameworkLibrary(FrameworkTypeUtil.computeFrameworkTypeByIdMap().get("JMS"));
    assertEquals(jmsLibrary.getName(), frameworkLibrary.getName());
    assertEquals(List.of(frameworkLibrary), new ArrayList<>(one.getFrameworkLibraries()));
    assertEquals("JSR45 Compatible Application Server", read.findByName("JSR45 Compatible Application Server at two").getSourceIntegration().getPresentableName());

    Element written = new Element("state");
    read.writeExternal(written);
    // Index 2 is the third ServerDK entry, after the two servers that were read, and it must match
    // the added entry exactly.
    Element kept = (Element)written.getChildren("ServerDK").get(2);
    assertEquals(new XMLOutputter().outputString(unknown), new XMLOutputter().outputString(kept));

    // Reading the same state again must not duplicate the kept entry.
    read.readExternal(state);
    Element rewritten = new Element("state");
    read.writeExternal(rewritten);
    assertEquals(3, rewritten.getChildren("ServerDK").size(), "a second read keeps the unreadable entry once");
  }
}
