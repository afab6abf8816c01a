/*
 * Drives adding application server support to a new module the way the framework-support wizard
 * does, and checks what ends up in the module and the run configuration. The test picks the first
 * J2EE run configuration type that has an integration and creates one server for it. It then
 * builds the support provider's configurable over a FrameworkSupportModelBase, makes its UI calls
 * on the dispatch thread and commits the module's root model. Finally it requires a single
 * PROVIDED dependency on the server's library, a run configuration that targets that server, and
 * that server's name recorded as the last one used.
 */
package com.intellij.javaee.supportProvider.appServers;

import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.framework.addSupport.FrameworkSupportInModuleConfigurable;
import com.intellij.framework.addSupport.FrameworkSupportInModuleProvider;
import com.intellij.ide.util.newProjectWizard.impl.FrameworkSupportModelBase;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.appServers.supportProvider.AddAppServerSupportUtil;
import com.intellij.javaee.appServers.supportProvider.AppServerSupportProvider;
import com.intellij.javaee.facet.JavaeeFrameworkSupportInfoCollector;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.run.configuration.J2EEConfigurationType;
import com.intellij.javaee.serverInstances.ApplicationServersManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.roots.DependencyScope;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModifiableModelsProvider;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostProject;
import stubs.HostStart;

import javax.swing.SwingUtilities;
import java.io.File;

import static org.junit.jupiter.api.Assertions.*;

class AppServerSupportConfigurableTest {
  @TempDir File dir;

  @Test
  void addingServerSupportGivesTheModuleTheServerLibraryAndARunConfiguration() throws Exception {
    HostProject project = HostStart.start(dir, line -> {});
    // Scans the registered configuration types for the first J2EE type that has an integration;
    // orElseThrow fails the test if none is registered.
    AppServerIntegration integration = ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList().stream()
      .filter(type -> type instanceof J2EEConfigurationType && ((J2EEConfigurationType)type).getIntegration() != null)
      .map(type -> ((J2EEConfigurationType)type).getIntegration()).findFirst().orElseThrow();
    // This is the only server the test creates, and the assertions below expect the configurable
    // to pick it without being told.
    ApplicationServer server = ApplicationServersManager.getInstance()
      .createServer(integration, integration.getApplicationServerHelper().createPersistentDataEmptyInstance());

    FrameworkSupportInModuleProvider provider = FrameworkSupportInModuleProvider.EP_NAME.findExtension(AppServerSupportProvider.class);
    assertEquals("Application Server", provider.getFrameworkType().getPresentableName());
    // The same model is read again after addSupport, through JavaeeFrameworkSupportInfoCollector,
    // to reach the run configuration it collected.
    FrameworkSupportModelBase model = new FrameworkSupportModelBase(project);
    FrameworkSupportInModuleConfigurable configurable = provider.createConfigurable(model);
    Module module = ModuleManager.getInstance(project).newModule(new File(dir, "web.iml").getPath(), "JAVA_MODULE");
    // Changes made by addSupport land in this modifiable model and become visible through the root
    // manager only after the commit below.
    ModifiableRootModel rootModel = ModuleRootManager.getInstance(module).getModifiableModel();
    // The configurable's UI calls run on the dispatch thread; createComponent comes first because
    // the selection and addSupport calls follow it.
    SwingUtilities.invokeAndWait(() -> {
      configurable.createComponent();
      // Selecting and then deselecting the framework must leave the model with no library provider
      // set.
      configurable.onFrameworkSelectionChanged(true);
      configurable.onFrameworkSelectionChanged(false);
      assertNull(model.getLibraryProvider());
      configurable.addSupport(module, rootModel, new ModifiableModelsProvider());
    });
    // The commit happens after invokeAndWait returns, so the order entries read next already
    // include what addSupport added.
    rootModel.commit();

    OrderEntry[] entries = ModuleRootManager.getInstance(module).getOrderEntries();
    // Exactly one order entry is expected, so adding support must add the server's library and
    // nothing else.
    assertEquals(1, entries.length);
    assertSame(server.getLibrary(), ((LibraryOrderEntry)entries[0]).getLibrary());
    // The library must be added with PROVIDED scope, not the default compile scope.
    assertEquals(DependencyScope.PROVIDED, ((LibraryOrderEntry)entries[0]).getScope());
    CommonModel configuration = JavaeeFrameworkSupportInfoCollector.getOrCreateCollector(model).getRunConfiguration();
    assertSame(server, configuration.getApplicationServer());
    // The server's name must also be recorded as the last used application server.
    assertEquals(server.getName(), AddAppServerSupportUtil.getLastUsedAppServerName());
  }
}
