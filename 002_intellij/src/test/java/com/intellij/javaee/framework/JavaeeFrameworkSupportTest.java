/*
 * Covers the Java EE parts of adding framework support. These are the version condition, the Web,
 * EJB and Application providers that make facets, descriptors and exploded artifacts, and the
 * contributor hooks the wizard calls. It also covers the helper that decides whether the Java EE
 * tool window shows, the standard schemas, and server-specific descriptors that open in their
 * integration's editor and are published for their facet types. Before each test, start gives it a
 * new host, one module named "web" in the temporary directory, and an empty DomService. The
 * private server() builds the one integration that both server descriptor tests use.
 */
package com.intellij.javaee.framework;

import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.JavaeeVersion;
import com.intellij.javaee.ResourceRegistrarImpl;
import com.intellij.javaee.StandardResourceProvider;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.model.xml.JavaeeDomModelElement;
import com.intellij.javaee.model.xml.web.WebApp;
import com.intellij.javaee.oss.descriptor.JavaeeDescriptor;
import com.intellij.javaee.oss.descriptor.JavaeeDescriptorsManager;
import com.intellij.javaee.oss.descriptor.JavaeeDescriptorsProviderBase;
import com.intellij.javaee.oss.editor.JavaeeRootProvider;
import com.intellij.javaee.oss.server.JavaeeIntegration;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.util.xml.DomFileDescription;
import com.intellij.util.xml.ui.CommittablePanel;
import com.intellij.util.xml.ui.DomFileEditor;
import javax.swing.JLabel;
import java.nio.file.Files;
import com.intellij.javaee.supportProvider.JavaeeFrameworkSupportContributionModel;
import com.intellij.javaee.supportProvider.JavaeeFrameworkSupportContributorBase;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.toolwindow.view.JavaeeViewFrameworkProvider;
import com.intellij.javaee.ui.packaging.ExplodedEarArtifactType;
import com.intellij.javaee.ui.packaging.ExplodedEjbArtifactType;
import com.intellij.javaee.ui.packaging.ExplodedWarArtifactType;
import com.intellij.javaee.application.facet.JavaeeApplicationFacet;
import com.intellij.javaee.application.facet.JavaeeApplicationFacetType;
import com.intellij.javaee.workspaceModel.JavaeeFacetConfigurationBridge;
import com.intellij.framework.addSupport.FrameworkSupportInModuleProvider;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.facet.WebFacetType;
import com.intellij.facet.Facet;
import com.intellij.facet.impl.DefaultFacetsProvider;
import com.intellij.javaee.facet.JavaeeFrameworkSupportInfoCollector;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.ide.util.newProjectWizard.impl.FrameworkSupportModelBase;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ext.LibrarySearchHelper;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.artifacts.ModifiableArtifact;
import com.intellij.ui.FinderRecursivePanel;
import com.intellij.util.descriptors.ConfigFileMetaData;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomService;
import com.intellij.util.containers.ContainerUtil;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;

import javax.swing.JComponent;
import javax.xml.XMLConstants;
import javax.xml.validation.SchemaFactory;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** The Add Framework wizard's Java EE parts, the Java EE tool window's availability, the standard and server descriptors. */
class JavaeeFrameworkSupportTest {
  @TempDir File dir;
  private Project project;
  private Module module;

  /**
   * This runs before each test, so no test sees the project, module or DOM file elements of
   * another.
   */
  @BeforeEach
  void start() throws Exception {
    project = HostStart.start(dir, line -> {});
    module = ModuleManager.getInstance(project).newModule(new File(dir, "web.iml").getPath(), "JAVA_MODULE");
    DomService.getInstance().clear();
  }

  @Test
  void frameworkIsAvailableWhileNoJavaeeVersionIsSelectedOrTheGivenOneIs() {
    FrameworkSupportModelBase model = new FrameworkSupportModelBase(project);
    // The condition holds while no Java EE version is selected, or while JAVAEE_7 is selected, and
    // fails for any other selected version such as JAVAEE_6.
    JavaeeProfileBasedFrameworkAvailabilityCondition condition = new JavaeeProfileBasedFrameworkAvailabilityCondition(JavaeeVersion.JAVAEE_7);
    assertTrue(condition.isAvailableFor(model));
    model.setSelectedVersion(JavaeeFrameworkGroup.INSTANCE.getId(), JavaeeVersion.JAVAEE_7);
    assertTrue(condition.isAvailableFor(model));
    model.setSelectedVersion(JavaeeFrameworkGroup.INSTANCE.getId(), JavaeeVersion.JAVAEE_6);
    assertFalse(condition.isAvailableFor(model));
  }

  @Test
  void addingEachJavaeeFrameworkMakesItsFacetItsDescriptorFromTheVersionsTemplateAndItsExplodedArtifactOnce() throws Exception {
    ModifiableRootModel rootModel = ModuleRootManager.getInstance(module).getModifiableModel();
    rootModel.addContentEntry(dir.toURI().toString().replace("file:/", "file:///").replaceAll("/$", ""));
    rootModel.commit();
    FrameworkSupportModelBase model = new FrameworkSupportModelBase(project);
    // Each provider class is mapped to the path, relative to the module directory, where its
    // descriptor must appear. Map.of has no fixed iteration order, so nothing below may depend on
    // the order in which the providers run.
    Map<Class<? extends JavaeeFrameworkSupportProviderBase<?>>, String> descriptors = Map.of(WebFrameworkSupportProvider.class, "web/WEB-INF/web.xml",
                                               EjbFrameworkSupportProvider.class, "src/META-INF/ejb-jar.xml",
                                               JavaeeApplicationFrameworkSupportProvider.class, "META-INF/application.xml");
    for (Map.Entry<Class<? extends JavaeeFrameworkSupportProviderBase<?>>, String> descriptor : descriptors.entrySet()) {
      // This looks up the registered instance of the provider class, not a new object.
      JavaeeFrameworkSupportProviderBase<?> provider = FrameworkSupportInModuleProvider.EP_NAME.findExtension(descriptor.getKey());
      assertTrue(provider.isEnabledForModuleType(ModuleType.get(module)));
      assertFalse(provider.isSupportAlreadyAdded(module, DefaultFacetsProvider.INSTANCE));
      // This selects the provider's first version, and the descriptor template is taken from that
      // version.
      model.setSelectedVersion(provider.getFrameworkType().getId(), provider.getFrameworkVersions().get(0));
      provider.createConfigurable(model).addSupport(module, rootModel, null);
      // addSupport runs twice on purpose, and the counts below prove that the second call adds no
      // second facet or artifact.
      provider.createConfigurable(model).addSupport(module, rootModel, null);
      assertTrue(new File(dir, descriptor.getValue()).isFile(), descriptor.getValue());
    }

    // There are three facets, one for each provider, even though addSupport was called twice for
    // each.
    assertEquals(3, FacetManager.getInstance(module).getAllFacets().length);
    WebFacet facet = ContainerUtil.getFirstItem(WebFacet.getInstances(module));
    assertNotNull(facet.getRoot(), "the new web.xml is read as the facet's model");
    assertNotNull(EjbFacet.getInstances(module)[0].getXmlRoot());
    // the Java EE Application facet added through its type keeps its application.xml where its settings tab shows it
    JavaeeApplicationFacet application = ContainerUtil.getFirstItem(FacetManager.getInstance(module).getFacetsByType(JavaeeApplicationFacet.ID));
    assertNotNull(application.getRoot());
    assertTrue(((JavaeeFacetConfigurationBridge)application.getConfiguration()).getDescriptorsConfiguration()
                 .getConfigFile(JavaeeApplicationFacetType.APPLICATION_XML).getUrl().endsWith("/META-INF/application.xml"));
    // The collector belongs to the wizard model, so it sees the facets and artifacts that all
    // three providers added through that model.
    JavaeeFrameworkSupportInfoCollector collector = JavaeeFrameworkSupportInfoCollector.getOrCreateCollector(model);
    assertSame(facet, collector.getFacet(WebFacet.ID));
    // Artifact names are the module name, a colon, and the kind: "web" + ":" + "ejb exploded".
    assertEquals("web:ejb exploded", collector.getArtifact(ExplodedEjbArtifactType.getInstance()).getName());
    assertEquals("web:ear exploded", collector.getArtifact(ExplodedEarArtifactType.getInstance()).getName());
    Artifact artifact = collector.getArtifact(ExplodedWarArtifactType.getInstance());
    assertEquals("web:war exploded", artifact.getName());
    List<String> children = new ArrayList<>();
    // The children's string forms serve only as the failure message when the count does not match.
    for (PackagingElement<?> child : artifact.getRootElement().getChildren()) children.add(child.toString());
    // The exploded war's root must hold exactly two children after both passes.
    assertEquals(2, children.size(), children.toString());
  }

  @Test
  void contributorHooksRunForTheArtifactsFacetsAndDescriptorsTheWizardMade() {
    WebFacet webFacet = WebFacetType.getInstance().createFacet(module, "Web", null, null);
    FacetManager.getInstance(module).addFacet(webFacet);
    // This WebApp proxy answers null to every call. It stands as the web.xml root that the hook
    // must receive.
    WebApp webApp = (WebApp)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{WebApp.class}, (p, m, a) -> null);
    // The file element answers only getRootElement and getModule, which is enough for the
    // contributor to find this module's web.xml.
    DomService.getInstance().addFileElement((DomFileElement<?>)Proxy.newProxyInstance(
      getClass().getClassLoader(), new Class[]{DomFileElement.class},
      (p, m, a) -> m.getName().equals("getRootElement") ? webApp : m.getName().equals("getModule") ? module : null));
    ModifiableArtifact war = ArtifactManager.getInstance(project).createModifiableModel().addArtifact("web:war exploded", ExplodedWarArtifactType.getInstance());
    List<Object> calls = new ArrayList<>();
    // Each overridden hook records its argument in calls, so the assertion checks both which hooks
    // ran and in what order.
    new JavaeeFrameworkSupportContributorBase() {
      @Override
      protected void setupExplodedWarArtifact(ModifiableArtifact artifact, JavaeeFrameworkSupportContributionModel model) {
        calls.add(artifact);
      }

      @Override
      protected void setupWebFacet(WebFacet facet, JavaeeFrameworkSupportContributionModel model) {
        calls.add(facet);
      }

      @Override
      protected void setupWebXml(WebApp root, JavaeeFrameworkSupportContributionModel model) {
        calls.add(root);
      }

      @Override
      protected void setupEjbFacet(EjbFacet ejbFacet, JavaeeFrameworkSupportContributionModel model) {
        calls.add(ejbFacet);
      }
    }.setupFrameworkSupport(new JavaeeFrameworkSupportContributionModel() {
      public Project getProject() {
        return project;
      }

      @SuppressWarnings("unchecked")
      public <F extends Facet> F getFacet(FacetTypeId<F> typeId) {
        return typeId == WebFacet.ID ? (F)webFacet : null;
      }

      public ModifiableArtifact getModifiableExplodedWarArtifact() {
        return war;
      }

      public ModifiableArtifact getModifiableExplodedEjbArtifact() {
        return null;
      }

      public ModifiableArtifact getModifiableExplodedEarArtifact() {
        return null;
      }

      public CommonModel getRunConfiguration() {
        return null;
      }
    });
    // The hooks run for the war artifact, then the web facet, then the web.xml root. setupEjbFacet
    // is absent because the model gives no EJB facet.
    assertEquals(List.of(war, webFacet, webApp), calls);
  }

  @Test
  void javaeeToolWindowIsShownOnceAFrameworkProviderIsAvailable() {
    // The first extension of the library tool window point is the helper whose isLibraryExists the
    // tool window's visibility is tested by.
    LibrarySearchHelper searcher = ExtensionPointName.<LibrarySearchHelper>create("com.intellij.library.toolWindow").getExtensionList().get(0);
    // This provider reports a module as available only while the module has a web facet.
    Extensions.registerExtension("com.intellij.javaee.view.frameworkProvider", new JavaeeViewFrameworkProvider() {
      public JComponent createModuleView(FinderRecursivePanel parentPanel, Module module, DefaultActionGroup actions) {
        return null;
      }

      public boolean isAvailable(Module aModule) {
        return !WebFacet.getInstances(aModule).isEmpty();
      }
    });
    // The provider is registered, but the module has no web facet yet, so the window is not
    // offered.
    assertFalse(searcher.isLibraryExists(project));
    FacetManager.getInstance(module).addFacet(WebFacetType.getInstance().createFacet(module, "Web", null, null));
    assertTrue(searcher.isLibraryExists(project));
  }

  @Test
  void everyStandardJavaeeSchemaAndDtdShipsWithThePlugin() throws Exception {
    // Every registered standard resource provider puts its schemas and DTDs into this one
    // registrar, and the test expects 19 in total.
    ResourceRegistrarImpl registrar = new ResourceRegistrarImpl();
    for (StandardResourceProvider provider : ExtensionPointName.<StandardResourceProvider>create("com.intellij.standardResourceProvider").getExtensionList()) {
      provider.registerResources(registrar);
    }
    assertEquals(19, registrar.getResources().size());
    for (Map.Entry<String, URL> resource : registrar.getResources().entrySet()) {
      assertNotNull(resource.getValue(), resource.getKey());
      // Parsing each .xsd with the JAXP schema factory throws if the file, or anything it imports,
      // cannot be read or is not a valid schema.
      if (resource.getValue().getPath().endsWith(".xsd")) SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(resource.getValue());
    }
  }

  /**
   * This is the DOM root type for the server-web.xml used by the two server descriptor tests.
   */
  public interface ServerWebRoot extends JavaeeDomModelElement {
  }

  /**
   * The descriptor belongs to web facets, and its metadata names the file server-web.xml in
   * WEB-INF.
   */
  public static class ServerWebDescriptor extends JavaeeDescriptor {
    public ServerWebDescriptor(JavaeeIntegration integration, Class<? extends JavaeeDomModelElement> rootClass, String rootTagName) {
      super(integration, rootClass, rootTagName);
    }

    public FacetTypeId<?> getFacetType() {
      return WebFacet.ID;
    }

    public ConfigFileMetaData getMetaData() {
      return new ConfigFileMetaData("Server web descriptor", "server-web.xml", "WEB-INF");
    }
  }

  @Test
  void serverDescriptorOfAWebModuleOpensInItsIntegrationsEditor() throws Exception {
    File source = new File(dir, "web/WEB-INF/server-web.xml");
    source.getParentFile().mkdirs();
    Files.writeString(source.toPath(), "<server-web/>");
    File other = new File(dir, "web/WEB-INF/other.xml");
    Files.writeString(other.toPath(), "<other/>");
    ModifiableRootModel rootModel = ModuleRootManager.getInstance(module).getModifiableModel();
    // The same URL conversion as for the content entry makes "web" a source folder.
    rootModel.addSourceFolder(new File(dir, "web").toURI().toString().replace("file:/", "file:///").replaceAll("/$", ""), false);
    rootModel.commit();
    // This maps the root tag "server-web" to ServerWebRoot, so server-web.xml can be read as that
    // DOM root.
    Extensions.registerExtension("com.intellij.dom.fileDescription", new DomFileDescription<>(ServerWebRoot.class, "server-web"));
    List<Object> reset = new ArrayList<>();
    // The panel records its root and facet whenever it is reset, and it shows the facet's name, so
    // the asserts can see what the editor was built from.
    JavaeeRootProvider<ServerWebRoot, WebFacet> provider = new JavaeeRootProvider<>(ServerWebRoot.class, WebFacet.ID, server(), 1.0) {
      protected CommittablePanel createPanel(ServerWebRoot root, WebFacet facet) {
        return new CommittablePanel() {
          public void commit() {
          }

          public void reset() {
            reset.add(root);
            reset.add(facet);
          }

          public JComponent getComponent() {
            return new JLabel(facet.getName());
          }
        };
      }
    };
    LocalFileSystem files = LocalFileSystem.getInstance();
    // server-web.xml is not accepted while the module has no web facet.
    assertFalse(provider.accept(project, files.findFileByIoFile(source)));
    WebFacet facet = WebFacetType.getInstance().createFacet(module, "Web", null, null);
    FacetManager.getInstance(module).addFacet(facet);
    assertTrue(provider.accept(project, files.findFileByIoFile(source)));
    // other.xml, in the same folder, is rejected.
    assertFalse(provider.accept(project, files.findFileByIoFile(other)));
    DomFileEditor editor = (DomFileEditor)provider.createEditor(project, files.findFileByIoFile(source));
    assertEquals("Server Descriptor", editor.getName());
    assertEquals("Web", ((JLabel)editor.getComponent()).getText());
    // reset ran exactly once, with the editor's DOM root and the web facet.
    assertEquals(List.of(editor.getDomElement(), facet), reset);
  }

  /**
   * The integration is named "Server", returns version "1" for any home, and declares one
   * descriptor: ServerWebDescriptor for the ServerWebRoot root with the tag "server-web".
   */
  private static JavaeeIntegration server() {
    return new JavaeeIntegration() {
      public String getPresentableName() {
        return "Server";
      }

      public String getServerVersion(String home) {
        return "1";
      }

      protected void collectDescriptors(JavaeeDescriptorsManager descriptorsManager) {
        descriptorsManager.addItem(ServerWebDescriptor.class, ServerWebRoot.class, "server-web");
      }
    };
  }

  @Test
  void serverDescriptorsAreMadeFromTheirClassesAndPublishedForTheirFacetTypes() {
    JavaeeIntegration integration = server();
    // getItem yields an instance of the class that was passed to addItem for this root type.
    JavaeeDescriptor descriptor = integration.getDescriptorsManager().getItem(ServerWebRoot.class);
    assertInstanceOf(ServerWebDescriptor.class, descriptor);
    List<Object> registered = new ArrayList<>();
    new JavaeeDescriptorsProviderBase(integration) {
    }.registerDescriptors((FacetTypeId<?> facetType, AppServerIntegration anIntegration, ConfigFileMetaData metaData) -> {
      registered.add(facetType);
      registered.add(anIntegration);
      registered.add(metaData.getFileName());
    });
    assertEquals(List.of(WebFacet.ID, integration, "server-web.xml"), registered);
  }
}
