/*
 * Drives the Web view's Create Filter and Create Listener actions on a source package. Every
 * dialog is answered with OK, and its title is recorded in titles. webXml writes a web.xml,
 * registers its DOM file element and returns its root. perform creates the folder and fires the
 * action with that folder as the event's PSI element. With a web.xml, the tests check the new
 * entry, its free name, and the selection in the Web view. Without one, they check the annotated
 * class made from the template.
 */
package com.intellij.javaee.module.view.web;

import com.intellij.javaee.model.jam.JamFilter;
import com.intellij.javaee.model.xml.Listener;
import com.intellij.javaee.model.xml.web.Filter;
import com.intellij.javaee.model.xml.web.WebApp;
import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.DomService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** New filters and listeners from the Web view: a web.xml entry, or an annotated class when the facet has no web.xml. */
class WebCreateActionsTest {
  @TempDir File dir;
  private PackagingFixture f;
  /**
   * JUnit makes a new instance for each test by default, so this list starts empty in every test.
   */
  private final List<String> titles = new ArrayList<>();

  @BeforeEach
  void start() throws Exception {
    f = new PackagingFixture(dir);
    DomService.getInstance().clear();
    DialogWrapper.setTestDialog(dialog -> {
      titles.add(dialog.getTitle());
      return DialogWrapper.OK_EXIT_CODE;
    });
  }

  @AfterEach
  void stop() {
    // The dialog answer installed in start is static and is removed here.
    DialogWrapper.setTestDialog(null);
  }

  private WebApp webXml(Module module, String path, String text) throws Exception {
    XmlFile file = (XmlFile)PsiManager.getInstance(f.project).findFile(LocalFileSystem.getInstance().findFileByIoFile(f.file(path, text)));
    var fileElement = DomManager.getDomManager(f.project).getFileElement(file, WebApp.class);
    DomService.getInstance().addFileElement(fileElement);
    return fileElement.getRootElement();
  }

  private void perform(String actionId, String folder) {
    File directory = new File(dir, folder);
    // The folder is created first so it can be found as a PSI directory.
    directory.mkdirs();
    PsiDirectory psiDirectory = PsiManager.getInstance(f.project).findDirectory(LocalFileSystem.getInstance().findFileByIoFile(directory));
    ActionManager.getInstance().getAction(actionId)
      .actionPerformed(new AnActionEvent(dataId -> CommonDataKeys.PSI_ELEMENT.getName().equals(dataId) ? psiDirectory : null));
  }

  @Test
  void newFilterIsAddedToWebXmlUnderAFreeNameAndSelected() throws Exception {
    Module module = f.module("shop", "src", "web");
    WebFacet facet = f.webFacet(module);
    // A filter named "Filter" already exists, so the new one must take the next free name,
    // "Filter1".
    WebApp webApp = webXml(module, "web/WEB-INF/web.xml", "<web-app><filter><filter-name>Filter</filter-name></filter></web-app>");

    perform("Javaee.WebView.CreateFilter", "src/com/shop");

    assertEquals(List.of("New Filter"), titles);
    // Index 1 is the new filter, placed after the existing one.
    Filter filter = webApp.getFilters().get(1);
    assertEquals("Filter1", filter.getFilterName().getValue());
    assertEquals("com.shop.Filter1", filter.getFilterClass().getValue());
    Object[] selected = WebView.getSelectedPath(f.project);
    // The Web view's selected path has the facet as its second entry and the new filter as its
    // last.
    assertSame(facet, selected[1]);
    assertEquals(filter.getFilterName().getValue(), ((Filter)selected[selected.length - 1]).getFilterName().getValue());
  }

  @Test
  void withoutWebXmlTheFilterIsAnAnnotatedClassFromItsTemplate() throws Exception {
    // This module has no "web" root and no web.xml, so the filter becomes a class instead.
    Module module = f.module("shop", "src");
    f.webFacet(module);

    perform("Javaee.WebView.CreateFilter", "src/com/shop");

    String text = Files.readString(new File(dir, "src/com/shop/Filter.java").toPath());
    assertTrue(text.startsWith("package com.shop;"), text);
    // The class gets its filter name from the annotation, and the template makes it implement
    // Filter.
    assertTrue(text.contains("@WebFilter(filterName = \"Filter\")") && text.contains("public class Filter implements Filter"), text);
    Object[] selected = WebView.getSelectedPath(f.project);
    // The Web view selects the annotation model of the filter, not a web.xml entry.
    assertInstanceOf(JamFilter.class, selected[selected.length - 1]);
  }

  @Test
  void newListenerIsAddedToWebXmlWithItsClass() throws Exception {
    Module module = f.module("shop", "src", "web");
    f.webFacet(module);
    // The web-app is empty, so the new listener is the first entry.
    WebApp webApp = webXml(module, "web/WEB-INF/web.xml", "<web-app/>");

    perform("Javaee.WebView.CreateListener", "src/com/shop");

    assertEquals(List.of("New Listener"), titles);
    Listener listener = webApp.getListeners().get(0);
    assertEquals("com.shop.Listener", listener.getListenerClass().getValue());
    assertTrue(Files.readString(new File(dir, "src/com/shop/Listener.java").toPath()).contains("public class Listener implements ServletContextListener"));
    // The listener entry's class resolves to the Listener class that was just written.
    assertEquals("Listener", listener.getPsiClass().getName());
  }
}
