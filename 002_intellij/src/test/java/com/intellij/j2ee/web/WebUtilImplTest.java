/*
 * Tests the program's web utilities against a module "shop" whose content root is the temp folder,
 * with a web facet that maps the web folder to "/". Setup creates index.jsp and shop/cart.jsp,
 * writes a web.xml with two JSP servlets and three servlet mappings, and registers its DOM file
 * element with DomService. The tests check listener notifications when facets and artifacts are
 * added, the precedence of servlet-mapping resolution, the web paths of files, the lookup of web
 * directories and the JSP files of servlets.
 */
package com.intellij.j2ee.web;

import com.intellij.javaee.model.xml.web.WebApp;
import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.ui.packaging.ExplodedWarArtifactType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.LogicalRootsManager;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.DomService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The web utilities the program's service gives: servlet-mapping resolution, web paths of files, JSP pages of servlets. */
class WebUtilImplTest {
  @TempDir File dir;
  private PackagingFixture f;
  private Module module;
  private WebFacet facet;
  private WebApp webApp;

  @BeforeEach
  void start() throws Exception {
    f = new PackagingFixture(dir);
    // DomService is reached through getInstance, so it is emptied before this web.xml's element is
    // added.
    DomService.getInstance().clear();
    module = f.module("shop", "src");
    ModifiableRootModel roots = ModuleRootManager.getInstance(module).getModifiableModel();
    roots.addContentEntry(f.url(""));  // the web root is in the module's content, no source root
    roots.commit();
    facet = f.webFacet(module);
    // Mapping web to "/" gives web/shop/cart.jsp the path /shop/cart.jsp.
    facet.addWebRoot(f.url("web"), "/");
    f.file("web/index.jsp", "");
    f.file("web/shop/cart.jsp", "");
    XmlFile file = (XmlFile)psi("web/WEB-INF/web.xml", "<web-app>" +
      "<servlet><servlet-name>cart</servlet-name><jsp-file>/shop/cart.jsp</jsp-file></servlet>" +
      "<servlet><servlet-name>gone</servlet-name><jsp-file>/shop/gone.jsp</jsp-file></servlet>" +
      "<servlet-mapping><url-pattern>/</url-pattern><url-pattern>*.jsp</url-pattern></servlet-mapping>" +
      "<servlet-mapping><url-pattern>/admin/*</url-pattern><url-pattern>/admin/users/*</url-pattern></servlet-mapping>" +
      "<servlet-mapping><url-pattern>/login</url-pattern></servlet-mapping></web-app>");
    var fileElement = DomManager.getDomManager(f.project).getFileElement(file, WebApp.class);
    DomService.getInstance().addFileElement(fileElement);
    // The servlets read by the last test come from this root, in document order.
    webApp = fileElement.getRootElement();
  }

  @Test
  void theWebProjectComponentHearsOfWebFacetsAndWarArtifactsAdded() {
    // A one-element array lets the listener lambda count.
    int[] logicalRootsChanged = {0};
    f.project.getMessageBus().connect().subscribe(LogicalRootsManager.LOGICAL_ROOTS, () -> logicalRootsChanged[0]++);
    // Adding a web facet to a new module fires LOGICAL_ROOTS exactly once.
    f.webFacet(f.module("admin"));
    assertEquals(1, logicalRootsChanged[0]);
    long roots = ProjectRootManager.getInstance(f.project).getModificationCount();
    f.artifact("admin:war exploded", ExplodedWarArtifactType.getInstance());
    // Adding an exploded WAR artifact raises the root modification count by exactly one.
    assertEquals(roots + 1, ProjectRootManager.getInstance(f.project).getModificationCount());
  }

  private PsiFile psi(String path, String text) throws Exception {
    // Writes the file first, then looks up its PSI file through the local file system.
    return PsiManager.getInstance(f.project).findFile(LocalFileSystem.getInstance().findFileByIoFile(f.file(path, text)));
  }

  @Test
  void requestUrisResolveToTheExactThenLongestPathOrExtensionThenDefaultMapping() {
    assertEquals("/login", pattern("/login"));
    // A URI without a leading slash still matches the exact /login mapping.
    assertEquals("/login", pattern("login"));
    assertEquals("/admin/users/*", pattern("/admin/users/list.jsp"));
    assertEquals("/admin/*", pattern("/admin/index.jsp"));
    // No exact or path mapping matches, so the "*.jsp" extension mapping applies.
    assertEquals("*.jsp", pattern("/shop/cart.jsp"));
    assertEquals("/", pattern("/shop/cart"));
    assertEquals("/", pattern("/administrator"));
  }

  private String pattern(String uri) {
    return WebUtilImpl.resolveServletMappingInfo(uri, facet).getUrlPattern();
  }

  @Test
  void filesHaveTheirWebPathsAndServletsTheirJspPages() throws Exception {
    WebUtilImpl util = (WebUtilImpl)WebUtil.getWebUtil();
    assertEquals("/shop/cart.jsp", util.getWebPath(psi("web/shop/cart.jsp", "")));
    assertEquals("/index.jsp", util.getWebPath(psi("web/index.jsp", "")));
    // A file outside the web root has no web path.
    assertNull(util.getWebPath(psi("src/Cart.java", "")));

    // The trailing slash is dropped from the directory's path; an unknown path gives null.
    assertEquals("/shop", util.findWebDirectoryElement("/shop/", facet).getPath());
    assertNull(util.findWebDirectoryElement("/nowhere", facet));
    List<PsiFileSystemItem> contexts = List.copyOf(util.getContextsByPath("/shop/cart.jsp", module));
    assertEquals(1, contexts.size());
    assertEquals("/shop/cart.jsp", ((com.intellij.psi.jsp.WebDirectoryElement)contexts.get(0)).getPath());

    assertEquals(psi("web/shop/cart.jsp", ""), util.getJspFile(webApp.getServlets().get(0)));
    // The second servlet's /shop/gone.jsp has no file, so no JSP is found.
    assertNull(util.getJspFile(webApp.getServlets().get(1)));
  }
}
