/*
 * Drives the application-servers settings page and the module chooser through their Swing
 * components, and checks what each user action does to the servers the manager holds. Each test
 * starts a new host project in a temporary folder, registers a test server integration and records
 * server events into a shared list, so assertions can compare the exact order of adds, renames and
 * removals. Component creation, reset, clicks and apply run on the event dispatch thread through
 * invokeAndWait, and the checks of manager state follow once that returns. Controls are found by
 * walking the component tree for the first match of a type and a predicate.
 */
package com.intellij.j2ee.appServerIntegrations;

import com.intellij.framework.impl.FrameworkTypeUtil;
import com.intellij.j2ee.appServerIntegrations.impl.ApplicationServerImpl;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.serverInstances.ApplicationServersManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.ui.CheckBoxList;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostApplication;
import stubs.HostProject;
import stubs.HostStart;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ApplicationServersConfigurableTest {
  @TempDir File dir;
  private HostProject project;
  private TestServerIntegration integration;
  private ApplicationServersManager manager;
  /**
   * Filled by the integration's recorder registered in start(); JUnit makes a new test instance
   * per test method, so each test compares against a list that starts empty.
   */
  private final List<String> events = new ArrayList<>();

  @BeforeEach
  void start() throws Exception {
    // The line consumer ignores every line passed to it.
    project = HostStart.start(dir, line -> {});
    integration = TestServerIntegration.register("Test Server");
    manager = ApplicationServersManager.getInstance();
    // Registered before any test action, so every add, rename and removal lands in events.
    TestServerIntegration.recordServerEvents(events);
  }

  @Test
  void settingsPageRenamesServerAndAddsFrameworkLibrary() throws Exception {
    // The home is built with jms.jar, and the last assertions of this test expect a JMS framework
    // library named after the server.
    ApplicationServer server = manager.createServer(integration, TestServerIntegration.data(TestServerIntegration.home(new File(dir, "home"), "jms.jar")));
    // Picks the page among all configurables on the extension point; orElseThrow fails the test
    // when none is an ApplicationServersConfigurable.
    Configurable page = ExtensionPointName.<Configurable>create("com.intellij.applicationConfigurable").getExtensionList().stream()
      .filter(c -> c instanceof ApplicationServersConfigurable).findFirst().orElseThrow();
    assertEquals("Application Servers", page.getDisplayName());

    // A one-element array, so the lambda run on the dispatch thread can hand the component back.
    JComponent[] component = new JComponent[1];
    SwingUtilities.invokeAndWait(() -> {
      component[0] = page.createComponent();
      page.reset();
    });
    CheckBoxList<?> frameworks = find(component[0], CheckBoxList.class, l -> true);
    // Polls up to 100 times at 50 ms, about five seconds, until the framework list has rows, and
    // ends silently otherwise.
    for (int i = 0; i < 100 && frameworks.getModel().getSize() == 0; i++) {
      Thread.sleep(50); // the libraries are fetched on a pooled thread and shown on the dispatch thread
    }
    // Renames through the field that shows the server's current name and ticks the first
    // framework, which marks the page modified before apply.
    SwingUtilities.invokeAndWait(() -> {
      assertSame(server, ((ApplicationServersConfigurable)page).getSelectedApplicationServer());
      assertFalse(page.isModified());
      JTextField name = find(component[0], JTextField.class, f -> f.getText().equals(server.getName()));
      name.setText("Renamed");
      frameworks.toggle(0);
      assertTrue(page.isModified());
      apply(page);
      page.disposeUIResources();
    });
    // After apply the same server object is found under the new name, its JMS library carries that
    // name, and the events show exactly one add and then one rename.
    assertSame(server, manager.findByName("Renamed"));
    assertEquals("Renamed - JMS", ((ApplicationServerImpl)server).getFrameworkLibrary(FrameworkTypeUtil.computeFrameworkTypeByIdMap().get("JMS")).getName());
    assertEquals(List.of("added Test Server at home", "renamed Renamed"), events);
  }

  @Test
  void chooserPageOfOneIntegrationAddsAndRemovesServers() throws Exception {
    ApplicationServersConfigurable page = ApplicationServersConfigurable.createConfigurable(integration, null);
    SwingUtilities.invokeAndWait(() -> {
      JComponent component = page.createComponent();
      page.reset();
      assertNull(page.getSelectedApplicationServer());
      // Two clicks of + add two servers; the expected events show the second one named with the
      // suffix (2).
      find(component, AbstractButton.class, b -> "+".equals(b.getText())).doClick();
      find(component, AbstractButton.class, b -> "+".equals(b.getText())).doClick();
      assertTrue(page.isModified());
      apply(page);
      assertEquals(List.of("added Test Server", "added Test Server (2)"), events);
      assertEquals("Test Server (2)", page.getSelectedApplicationServer().getName());
      // - removes the selected server, which after apply is the second one, so one server is left.
      find(component, AbstractButton.class, b -> "-".equals(b.getText())).doClick();
      apply(page);
      page.disposeUIResources();
    });
    assertEquals(List.of("added Test Server", "added Test Server (2)", "removed Test Server (2)"), events);
    assertEquals(1, manager.getApplicationServers().size());
  }

  @Test
  void pageRefusesAHomeWithNoServerAndGivesAnAddedServerTheJarsOfItsHome() throws Exception {
    ApplicationServersConfigurable page = ApplicationServersConfigurable.createConfigurable(integration, null);
    // The home holds lib/api.jar, the single jar URL expected in the library at the end.
    File home = TestServerIntegration.home(new File(dir, "home"), "api.jar");
    SwingUtilities.invokeAndWait(() -> {
      JComponent component = page.createComponent();
      page.reset();
      find(component, AbstractButton.class, b -> "+".equals(b.getText())).doClick();
      // The new server's home field is the text field still empty after the click.
      JTextField homeField = find(component, JTextField.class, f -> f.getText().isEmpty());
      // A path under the temp folder that is never created, so apply must throw
      // ConfigurationException.
      homeField.setText(new File(dir, "none").getPath());
      assertThrows(ConfigurationException.class, page::apply);
      homeField.setText(home.getPath());
      apply(page);
      page.disposeUIResources();
    });
    assertArrayEquals(new String[]{"jar://" + new File(home, "lib/api.jar").getPath() + "!/"},
                      manager.getApplicationServers().get(0).getLibrary().getUrls(OrderRootType.CLASSES));
  }

  @Test
  void modulesOfAllOpenProjectsAreOffered() {
    // A module of the test's own project is labelled by its name alone.
    Module web = ModuleManager.getInstance(project).newModule(new File(dir, "web.iml").getPath(), "JAVA_MODULE");
    assertEquals("web", new ChooseModulesFromAllProjectsDialog(new JTextField(), "Choose Modules", "").getItemText(web));
    // A second project is opened beside the first, so the chooser lists the modules of both, web
    // then api, and labels the one from the other project with that project's name.
    HostProject other = new HostProject((HostApplication)com.intellij.openapi.application.ApplicationManager.getApplication(), new File(dir, "shop"));
    ProjectManager.getInstance().openProject(other);
    Module api = ModuleManager.getInstance(other).newModule(new File(dir, "api.iml").getPath(), "JAVA_MODULE");
    assertEquals(List.of(web, api), ChooseModulesFromAllProjectsDialog.getAllModules());
    assertEquals("api (project 'shop')", new ChooseModulesFromAllProjectsDialog(new JTextField(), "Choose Modules", "").getItemText(api));
  }

  /**
   * Turns an exception from apply into a test failure, so apply can be called inside Runnable
   * lambdas passed to invokeAndWait.
   */
  private static void apply(Configurable page) {
    try {
      page.apply();
    }
    catch (Exception e) {
      fail(e);
    }
  }

  /**
   * Depth-first, pre-order search: the root itself when it matches, else the first match among its
   * children in component order; null when nothing matches.
   */
  private static <T> T find(Component root, Class<T> type, java.util.function.Predicate<T> filter) {
    if (type.isInstance(root) && filter.test(type.cast(root))) return type.cast(root);
    if (root instanceof Container) {
      for (Component child : ((Container)root).getComponents()) {
        T found = find(child, type, filter);
        if (found != null) return found;
      }
    }
    return null;
  }
}
