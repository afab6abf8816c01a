/*
 * Tests two JSP indexing pieces: the include provider found among the registered include
 * providers, and the JSP info index read through FileBasedIndex. The include provider gives each
 * include directive's target and offset while skipping commented or incomplete directives, for
 * both JSP and XML-syntax pages. The info index keeps a page's content type, taglib prefixes and
 * namespaces, keyed by the page's URL.
 */
package com.intellij.jsp.index;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.include.FileIncludeInfo;
import com.intellij.psi.impl.include.FileIncludeProvider;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileContent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HostStart;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class JspIndexesTest {
  @TempDir File dir;

  /**
   * Writes the text to a file in the temp directory and returns it as a virtual file, so providers
   * and indexes can read it.
   */
  private VirtualFile page(String name, String text) throws Exception {
    File file = new File(dir, name);
    Files.writeString(file.toPath(), text);
    return LocalFileSystem.getInstance().findFileByIoFile(file);
  }

  @Test
  void includesOfJspAndXmlSyntaxPagesWithTheirOffsets() throws Exception {
    // Each test starts its own host on its own temp directory.
    Project project = HostStart.start(dir, line -> {});
    FileIncludeProvider provider = ExtensionPointName.<FileIncludeProvider>create("com.intellij.include.provider").findExtension(JspIncludeProvider.class);
    // Only header.jspf counts: the first include sits in a JSP comment, the bare include has no
    // file and the page directive is not an include.
    String text = "<%-- <%@ include file=\"commented.jsp\" %> --%>x<%@ include file=\"header.jspf\" %><%@include%><%@ page import=\"a.B\" %>";
    VirtualFile jsp = page("a.jsp", text);
    VirtualFile jspx = page("b.jspx", "<jsp:root><!-- <jsp:directive.include file='c.jsp'/> --><jsp:directive.include file='footer.jspf'/></jsp:root>");

    // .jsp and .jspx pages are accepted while .txt is not.
    assertTrue(provider.acceptFile(jsp) && provider.acceptFile(jspx) && !provider.acceptFile(page("c.txt", "")));
    FileIncludeInfo[] includes = provider.getIncludeInfos(new FileContent(jsp, project));
    assertEquals(1, includes.length);
    assertEquals("header.jspf", includes[0].path);
    // The offset is that of the directive's opening <%@, not of the file name.
    assertEquals(text.indexOf("<%@ include file=\"header"), includes[0].offset);
    // The XML-syntax page is read here with a null project.
    includes = provider.getIncludeInfos(new FileContent(jspx, null));
    assertEquals("footer.jspf", includes[0].path);
    // 56 is the start of the footer directive: 10 characters of <jsp:root> plus the 46-character
    // comment holding the skipped include.
    assertEquals(56, includes[0].offset);
  }

  @Test
  void jspInfoKeepsContentTypeTaglibPrefixesAndNamespaces() throws Exception {
    Project project = HostStart.start(dir, line -> {});
    VirtualFile jsp = page("a.jsp", "<%@ taglib prefix=\"c\" uri=\"http://java.sun.com/jsp/jstl/core\" %>\n<%@ page contentType='text/xml' %>" +
                                    "<%@ taglib prefix=\"t\" tagdir=\"/WEB-INF/tags\" %>");
    page("b.html", "<%@ page contentType='text/plain' %>");

    // Index data comes back as a map keyed by the file's URL.
    Map<String, JspInfoIndex.JspInfo> data = FileBasedIndex.getInstance().getFileData(JspInfoIndex.INDEX_ID, jsp, project);
    JspInfoIndex.JspInfo info = data.get(jsp.getUrl());
    assertEquals("text/xml", info.contentType);
    // Prefixes keep declaration order, and the tagdir taglib adds a prefix but no namespace.
    assertEquals("[c, t]", Arrays.toString(info.prefixes));
    assertEquals("[http://java.sun.com/jsp/jstl/core]", Arrays.toString(info.namespaces), "kept through the index's storage");
    // b.html holds a page directive yet is not indexed, so a.jsp's key is the only one.
    assertEquals(1, FileBasedIndex.getInstance().getAllKeys(JspInfoIndex.INDEX_ID, project).size(), "only JSP, JSPX and XHTML pages");
    // Text with no page directive gives an empty content type.
    assertEquals("", JspInfoIndex.computeJspInfo("<p/>", jsp.getFileType(), project).contentType);
  }
}
