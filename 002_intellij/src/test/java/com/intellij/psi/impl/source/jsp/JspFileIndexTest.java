/*
 * Tests the JSP include index over a small web module, and holds the webModule and page helpers
 * that the other JSP tests import. A page's include graph is built from include directives, JSTL
 * c:import tags, and the preludes and codas that a web.xml property group attaches. The test reads
 * the graph forward, as the files a page includes with their offsets, and backward, as the pages
 * including a file. It also reads the graph through the CSS inclusion context, which lends an
 * included fragment the style sheets of its including pages.
 */
package com.intellij.psi.impl.source.jsp;

import com.intellij.javaee.model.xml.web.WebApp;
import com.intellij.jsp.index.JspCssInclusionContext;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.css.resolve.impl.CssInclusionContext;
import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.jsp.BaseJspFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.DomService;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.*;

class JspFileIndexTest {
  @TempDir File dir;

  /** A web module over web/ (its web root, deployed at "/") with the pages given as name, text pairs. */
  static PackagingFixture webModule(File dir, String... pages) throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    WebFacet facet = f.webFacet(f.module("web", "web"));
    facet.addWebRoot(f.url("web"), "/");
    // Pages come as name, text pairs, so i steps by two and the array must hold an even number of
    // entries. Each name is a path below web/.
    for (int i = 0; i < pages.length; i += 2) f.file("web/" + pages[i], pages[i + 1]);
    File webXml = new File(dir, "web/WEB-INF/web.xml");
    // A web.xml is registered as a DOM file element of WebApp only when one was among the pages.
    // The property group and taglib mapping tests rely on it.
    if (webXml.isFile()) {
      XmlFile xml = (XmlFile)PsiManager.getInstance(f.project).findFile(LocalFileSystem.getInstance().findFileByIoFile(webXml));
      DomService.getInstance().addFileElement(DomManager.getDomManager(f.project).getFileElement(xml, WebApp.class));
    }
    return f;
  }

  /**
   * Resolves a path relative to web/ to its PSI file and casts it, so the path must name an
   * existing JSP file.
   */
  static BaseJspFile page(PackagingFixture f, String path) {
    return (BaseJspFile)PsiManager.getInstance(f.project).findFile(LocalFileSystem.getInstance().findFileByIoFile(new File(f.dir, "web/" + path)));
  }

  /**
   * Keeps the index's own order, so that order can be asserted.
   */
  private static String names(BaseJspFile[] files) {
    return Arrays.toString(Arrays.stream(files).map(BaseJspFile::getName).toArray());
  }

  /**
   * Sorts the names for results whose order the test does not fix.
   */
  private static String sortedNames(BaseJspFile[] files) {
    return Arrays.toString(Arrays.stream(files).map(BaseJspFile::getName).sorted().toArray());
  }

  @Test
  void includesDirectivesJstlImportsPreludesAndCodasMakeTheIncludeGraph() throws Exception {
    // The include of missing.jspf names no file, and the JSTL import sits inside a c:if. The graph
    // must therefore take in conditional imports and leave out unresolvable includes.
    String index = "<%@ taglib prefix=\"c\" uri=\"http://java.sun.com/jsp/jstl/core\" %>\n<%@ include file=\"header.jspf\" %>\n" +
                   "<c:if test=\"${x}\"><c:import url=\"/WEB-INF/part.jsp\"/></c:if><%@ include file=\"missing.jspf\" %>";
    PackagingFixture f = webModule(dir, "index.jsp", index, "header.jspf", "<b/>", "WEB-INF/part.jsp", "<%@ include file=\"../header.jspf\" %>",
                                   "WEB-INF/prelude.jspf", "", "WEB-INF/coda.jspf", "",
                                   "WEB-INF/web.xml", "<web-app version='3.1'><jsp-config><jsp-property-group><url-pattern>/index.jsp</url-pattern>" +
                                                      "<include-prelude>/WEB-INF/prelude.jspf</include-prelude><include-coda>/WEB-INF/coda.jspf</include-coda>" +
                                                      "</jsp-property-group></jsp-config></web-app>");
    JspFileIndexEx fileIndex = (JspFileIndexEx)JspFileIndex.getInstance(f.project);
    BaseJspFile page = page(f, "index.jsp"), header = page(f, "header.jspf"), part = page(f, "WEB-INF/part.jsp");

    // The order is prelude, coda, then the includes in the text, and missing.jspf is absent.
    assertEquals("[prelude.jspf, coda.jspf, header.jspf, part.jsp]", names(fileIndex.getIncludedFiles(page)));
    // A prelude counts at offset 0 and a coda at the end of the page text. The header counts at
    // the offset of the first include directive, and -1 means the first file does not include the
    // second.
    assertEquals(0, fileIndex.getFirstIncludeElementForFile(page, page(f, "WEB-INF/prelude.jspf")));
    assertEquals(index.length(), fileIndex.getFirstIncludeElementForFile(page, page(f, "WEB-INF/coda.jspf")));
    assertEquals(index.indexOf("<%@ include"), fileIndex.getFirstIncludeElementForFile(page, header));
    assertEquals(-1, fileIndex.getFirstIncludeElementForFile(part, page));

    assertEquals("[index.jsp, part.jsp]", sortedNames(fileIndex.getIncludingFiles(header)));
    // part.jsp is reached only through index.jsp's c:import, so index.jsp is its first including
    // page.
    assertSame(page, fileIndex.getFirstIncludingFile(part));
    assertTrue(fileIndex.isIncluded(header.getVirtualFile()));
    // index.jsp includes files but is not included, while header.jspf is the reverse.
    assertFalse(fileIndex.isIncluded(page.getVirtualFile()));
    assertTrue(fileIndex.isIncludingAnything(page.getVirtualFile()));
    assertFalse(fileIndex.isIncludingAnything(header.getVirtualFile()));

    // the style sheets of the including pages apply to an included one
    CssInclusionContext css = ExtensionPointName.<CssInclusionContext>create("com.intellij.css.inclusionContext").findExtension(JspCssInclusionContext.class);
    // The CSS context files of the header are the same two including pages, and getStylesheet
    // gives null for index.jsp.
    assertEquals("[index.jsp, part.jsp]", sortedNames((BaseJspFile[])css.getContextFiles(header)));
    assertNull(css.getStylesheet(page));
  }
}
