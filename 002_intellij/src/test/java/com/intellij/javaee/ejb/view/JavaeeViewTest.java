/*
 * Drives the Java EE tool window from a started host in a temporary directory. Each test makes a
 * module with an EJB facet and seeds the shared DomService with model objects for one ejb-jar. The
 * first test builds the window through its registered factory and walks the chain of finder panels
 * by selecting a value and reading the panel's right component. Settings changes fired through
 * JavaeeViewSettings, and a roots change published on the message bus, rebuild that chain, so the
 * test re-reads the components after each one. The second test builds the EJB column by hand under
 * a dummy parent and checks the order of its items.
 */
package com.intellij.javaee.ejb.view;

import com.intellij.ProjectTopics;
import com.intellij.facet.FacetManager;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.model.xml.ejb.EntityBean;
import com.intellij.javaee.model.xml.ejb.SessionBean;
import com.intellij.javaee.model.xml.ejb.EjbJar;
import com.intellij.javaee.model.xml.ejb.EnterpriseBeans;
import com.intellij.javaee.toolwindow.view.JavaeeView;
import com.intellij.javaee.toolwindow.view.JavaeeViewFrameworkProvider;
import com.intellij.javaee.toolwindow.view.JavaeeViewSettings;
import com.intellij.javaee.toolwindow.view.panels.FrameworksFinderRecursivePanel;
import com.intellij.javaee.toolwindow.view.panels.ModulesPanel;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.psi.PsiClass;
import com.intellij.ui.FinderRecursivePanel;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomService;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;

import javax.swing.SwingUtilities;
import java.io.File;
import java.util.List;

import static com.intellij.javaee.ejb.EjbCodeInsightTest.model;
import static com.intellij.javaee.ejb.EjbCodeInsightTest.value;
import static org.junit.jupiter.api.Assertions.*;

/** The Java EE tool window, opened through its registered factory, with the EJB framework provider's finder columns. */
class JavaeeViewTest {
  /**
   * JUnit injects a new empty directory for each test, and the host and the module file are
   * created there.
   */
  @TempDir File dir;

  @Test
  void javaeeViewShowsFrameworksOrModulesAndTheEjbColumnListsTheBeansByName() throws Exception {
    // The line consumer ignores every line it is given.
    Project project = HostStart.start(dir, line -> {});
    Module module = ModuleManager.getInstance(project).newModule(new File(dir, "ejb.iml").getPath(), "JAVA_MODULE");
    FacetManager.getInstance(module).addFacet(new EjbFacet(module, "EJB"));
    // The arguments after the type come in name and value pairs, one pair for each method the
    // model object answers.
    PsiClass orderClass = model(PsiClass.class, "getQualifiedName", "shop.OrderBean", "getName", "OrderBean");
    // Order has a class, and that class is also its identifying element, which the navigatable
    // data key later returns.
    SessionBean order = model(SessionBean.class, "getEjbName", value("Order"), "getEjbClass", value(orderClass), "getIdentifyingPsiElement", orderClass);
    // Cart has no class, so the column also has to handle a bean whose class value is null.
    SessionBean cart = model(SessionBean.class, "getEjbName", value("Cart"), "getEjbClass", value(null));
    EnterpriseBeans beans = model(EnterpriseBeans.class, "getSessions", List.of(order, cart), "getEntities", List.of(), "getMessageDrivens", List.of());
    // DomService is shared across tests, so it is emptied before this test's ejb-jar is added.
    DomService.getInstance().clear();
    DomService.getInstance().addFileElement(model(DomFileElement.class, "getRootElement", model(EjbJar.class, "getEnterpriseBeans", beans), "getModule", module));
    ToolWindow window = new ToolWindow();
    // This takes the first factory registered for the tool window extension point and expects it
    // to be the Java EE view's.
    ExtensionPointName.<ToolWindowFactory>create("com.intellij.toolWindow").getExtensionList().get(0).createToolWindowContent(project, window);
    JavaeeView view = (JavaeeView)window.getContentManager().getContents().get(0).getComponent();
    JavaeeViewFrameworkProvider ejb = JavaeeViewFrameworkProvider.EXTENSION_POINT_NAME.getExtensionList().stream()
      .filter(provider -> provider.getName().equals("EJB")).findFirst().orElseThrow();
    // With the frameworks view on, which is the state used here, the content is the frameworks
    // panel, and selecting the EJB provider puts the EJB column to its right.
    FrameworksFinderRecursivePanel frameworks = (FrameworksFinderRecursivePanel)view.getContent();
    frameworks.setSelectedValue(ejb);
    EjbFinderRecursivePanel column = (EjbFinderRecursivePanel)frameworks.getRightComponent();
    // Without Show Modules the column is not tied to a module.
    assertNull(column.getModule());
    column.setSelectedValue(order);
    // The item text is the EJB name, a space, and the class's qualified name: "Order" + " " +
    // "shop.OrderBean".
    assertEquals("Order shop.OrderBean", column.getItemText(order));
    // With Order selected, the navigatable key yields the bean's identifying element, and any
    // other key yields null.
    assertSame(orderClass, column.getData(CommonDataKeys.NAVIGATABLE.getName()));
    assertNull(column.getData("other"));

    // with Show Modules, the framework lists its modules, each with its own column
    JavaeeViewSettings.getInstance(project).setShowModules(true);
    // FORCE_UPDATE rebuilds the frameworks panel's right side, which is now a modules column and
    // no longer the EJB column.
    JavaeeViewSettings.getInstance(project).fireSettingsChanged(JavaeeViewSettings.ChangeType.FORCE_UPDATE);
    FinderRecursivePanel<?> modules = (FinderRecursivePanel<?>)frameworks.getRightComponent();
    ((FinderRecursivePanel<Module>)modules).setSelectedValue(module);
    assertSame(module, ((EjbFinderRecursivePanel)modules.getRightComponent()).getModule());

    JavaeeViewSettings.getInstance(project).setFrameworksView(false);
    JavaeeViewSettings.getInstance(project).fireSettingsChanged(JavaeeViewSettings.ChangeType.FULL);
    // Waiting on an empty runnable makes every event queued on the event thread before it run
    // first, so the FULL rebuild is finished before getContent is read.
    SwingUtilities.invokeAndWait(() -> {});
    // With the frameworks view off, the content is a modules-first panel, and its right side lists
    // the selected module's frameworks.
    ModulesPanel modulesFirst = (ModulesPanel)view.getContent();
    modulesFirst.setSelectedValue(module);
    FinderRecursivePanel<?> moduleFrameworks = (FinderRecursivePanel<?>)modulesFirst.getRightComponent();
    ((FinderRecursivePanel<JavaeeViewFrameworkProvider>)moduleFrameworks).setSelectedValue(ejb);
    assertSame(module, ((EjbFinderRecursivePanel)moduleFrameworks.getRightComponent()).getModule());

    // a change of the project's roots builds the view again
    project.getMessageBus().syncPublisher(ProjectTopics.PROJECT_ROOTS).rootsChanged(new ModuleRootEvent());
    SwingUtilities.invokeAndWait(() -> {});
    // The rebuilt view holds a new content object.
    assertNotSame(modulesFirst, view.getContent());
  }

  @Test
  void ejbColumnListsBeansByNameUnnamedFirst() throws Exception {
    Project project = HostStart.start(dir, line -> {});
    Module module = ModuleManager.getInstance(project).newModule(new File(dir, "ejb.iml").getPath(), "JAVA_MODULE");
    FacetManager.getInstance(module).addFacet(new EjbFacet(module, "EJB"));
    SessionBean order = model(SessionBean.class, "getEjbName", value("Order"), "getEjbClass", value(null));
    EntityBean cart = model(EntityBean.class, "getEjbName", value("Cart"), "getEjbClass", value(null));
    SessionBean unnamed = model(SessionBean.class, "getEjbName", value(null), "getEjbClass", value(null));
    EnterpriseBeans beans = model(EnterpriseBeans.class, "getSessions", List.of(order, unnamed), "getEntities", List.of(cart), "getMessageDrivens", List.of());
    DomService.getInstance().clear();
    DomService.getInstance().addFileElement(model(DomFileElement.class, "getRootElement", model(EjbJar.class, "getEnterpriseBeans", beans), "getModule", module));
    // The parent has no items, an empty text and children for every item; it only serves as the
    // column's parent.
    FinderRecursivePanel<Object> parent = new FinderRecursivePanel<>(project, "parent") {
      protected List<Object> getListItems() {
        return List.of();
      }

      protected String getItemText(Object o) {
        return "";
      }

      protected boolean hasChildren(Object o) {
        return true;
      }
    };
    // Here the column is given the module directly, unlike the frameworks-first column above,
    // whose module is null.
    EjbFinderRecursivePanel column = new EjbFinderRecursivePanel(parent, module, new DefaultActionGroup(), "EJB");
    column.init();
    // Sessions and entities are merged and sorted by name with the null name first: unnamed, then
    // Cart (an entity), then Order (a session).
    assertEquals(List.of(unnamed, cart, order), column.getListItems());
  }
}
