/*
 * Tests the OpenShift page of the Add Framework Support wizard. Account "dev" is registered with
 * the servers manager, the provider is found as an extension, and a module "shop" is made in a
 * temporary folder. One test picks "New:", reloads cartridges, activates one, and checks the
 * application recorded by the broker and the cloned README. The other creates "blog" first and
 * checks that the download points git at it. Buttons and tables are found by a depth-first walk of
 * the page's Swing components.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.framework.addSupport.FrameworkSupportInModuleProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.roots.ModifiableModelsProvider;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.RemoteServersManager;
import com.intellij.remoteServer.util.CloudNotifier;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The "Add OpenShift support" page: a new application created with its settings and cloned into the module, or an
 * existing one downloaded into it.
 */
class OSCloudSupportConfigurableTest {
  /**
   * Adding a new application runs in the background, and this notifier message marks its end.
   */
  private static final String FINISHED = "INFO: Finished adding OpenShift support!";

  @TempDir File dir;
  private OpenShiftFixture fixture;
  private RemoteServer<OSCloudConfiguration> server;
  private OSCloudSupportConfigurable configurable;
  private File moduleDir;
  private Module module;

  @BeforeEach
  void start() throws Exception {
    fixture = new OpenShiftFixture(dir);
    server = fixture.server("dev");
    // The account is registered before the page is created and removed in stop, so the manager
    // holds it for one test only.
    RemoteServersManager.getInstance().addServer(server);
    FrameworkSupportInModuleProvider provider = FrameworkSupportInModuleProvider.EP_NAME.findExtension(OSCloudSupportProvider.class);
    assertEquals("OpenShift", provider.getFrameworkType().getPresentableName());
    // The support model given to the page supplies only the fixture's project.
    configurable = (OSCloudSupportConfigurable)provider.createConfigurable(() -> fixture.project);
    moduleDir = new File(dir, "shop");
    Files.createDirectories(moduleDir.toPath());
    // The module file lies inside moduleDir, which is where the tests expect the application's
    // files to appear.
    module = ModuleManager.getInstance(fixture.project).newModule(new File(moduleDir, "shop.iml").getPath(), "JAVA_MODULE");
  }

  @AfterEach
  void stop() {
    RemoteServersManager.getInstance().removeServer(server);
    fixture.close();
  }

  @Test
  void createsTheNewApplicationWithItsCartridgesIntoTheModule() throws Exception {
    button("New:").doClick();
    // The second "Reload" button, at index 1, reloads cartridges for a new application; the first
    // reloads the list of existing applications.
    button("Reload", 1).doClick();
    JTable cartridges = find(configurable.getComponent(), JTable.class, 0);
    assertEquals(List.of("Active", "Cartridge"), List.of(cartridges.getColumnName(0), cartridges.getColumnName(1)));
    // Row 1 is postgresql-9.2; setting column 0 ("Active") to true selects it for the new
    // application.
    assertEquals("postgresql-9.2", cartridges.getValueAt(1, 1));
    cartridges.setValueAt(true, 1, 0);

    // Support is added with a null parent and no models provider.
    configurable.addSupport(module, null, (ModifiableModelsProvider)null);

    long deadline = System.currentTimeMillis() + 60_000;
    while (!CloudNotifier.getMessages().contains(FINISHED) && System.currentTimeMillis() < deadline) Thread.sleep(50);
    assertTrue(new File(moduleDir, "README").isFile());
    Map<String, Object> application = fixture.broker.getApplication("dev", "shop");
    assertEquals("jbossas-7", application.get("framework"));
    assertEquals("small", application.get("gear_profile"));
    // The broker records two cartridges for the application.
    assertEquals(2, ((List<?>)application.get("cartridges")).size());
    // Removes the message so that a later wait for it does not pass on a stale copy.
    CloudNotifier.getMessages().remove(FINISHED);
  }

  @Test
  void downloadsTheChosenExistingApplicationIntoTheModule() throws Exception {
    // "blog" is created through the agent before the reload, so the list of existing applications
    // contains it.
    fixture.connect(server).getAgent().createDeployment("blog", null).createApplication();
    button("Reload", 0).doClick();
    configurable.addSupport(module, null, (ModifiableModelsProvider)null);
    awaitFile(new File(moduleDir, "README"));
    // The clone's git config names blog.git, showing the download came from that application's
    // repository.
    assertTrue(Files.readString(new File(moduleDir, ".git/config").toPath()).contains("blog.git"));
  }

  private static void awaitFile(File file) throws InterruptedException {
    long deadline = System.currentTimeMillis() + 60_000;
    while (!file.isFile() && System.currentTimeMillis() < deadline) Thread.sleep(50);
    assertTrue(file.isFile(), file.getPath());
  }

  private AbstractButton button(String text) {
    return button(text, 0);
  }

  private AbstractButton button(String text, int index) {
    int[] seen = {0};
    // The counter only advances for buttons whose text matches, because && skips it otherwise;
    // index 1 means the second such button in walk order.
    return find(configurable.getComponent(), AbstractButton.class, b -> text.equals(b.getText()) && seen[0]++ == index);
  }

  static <T extends Component> T find(Component root, Class<T> type, int index) {
    int[] seen = {0};
    // Counts every component of the type in walk order; index 0 is the first one found.
    return find(root, type, c -> seen[0]++ == index);
  }

  static <T extends Component> T find(Component root, Class<T> type, java.util.function.Predicate<T> condition) {
    // The root is tested before its children, depth first; the condition runs only on components
    // of the type, and null comes back when none matches.
    if (type.isInstance(root) && condition.test(type.cast(root))) return type.cast(root);
    if (root instanceof Container) {
      for (Component child : ((Container)root).getComponents()) {
        T found = find(child, type, condition);
        if (found != null) return found;
      }
    }
    return null;
  }
}
