/*
 * Checks that a facet's web paths resolve to the folders deployed under them. Folder "web" is
 * mounted at "/" and "conf" at "/WEB-INF", so one virtual tree merges both. Files are built in a
 * temp folder through PackagingFixture. The test then looks up elements by path, resolves relative
 * paths, finds a file's parent web directory, and renames a folder, which must also move it on
 * disk.
 */
package com.intellij.psi.impl.source.jsp;

import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.jsp.impl.WebDirectoryElementImpl;
import com.intellij.psi.jsp.WebDirectoryElement;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class WebDirectoryUtilTest {
  @TempDir File dir;

  @Test
  void webPathsResolveToTheFilesAndFoldersOfTheWebRootsDeployedThere() throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    WebFacet facet = f.webFacet(f.module("web"));
    // Mounting the second root under the first makes "/" list WEB-INF as a child, although the
    // "web" folder has no such subfolder.
    facet.addWebRoot(f.url("web"), "/");
    facet.addWebRoot(f.url("conf"), "/WEB-INF");
    File index = f.file("web/index.jsp", "");
    f.file("web/css/a.css", "");
    f.file("conf/web.xml", "<web-app/>");
    f.file("conf/tags/box.tag", "");
    WebDirectoryUtil util = WebDirectoryUtil.getWebDirectoryUtil(f.project);

    WebDirectoryElement root = util.findWebDirectoryElementByPath("/", facet);
    assertTrue(root.isDirectory());
    // Paths are sorted because child order is not asserted.
    assertEquals("[/WEB-INF, /css, /index.jsp]", Arrays.toString(Arrays.stream(root.getChildren()).map(WebDirectoryElement::getPath).sorted().toArray()));
    // "/css/../WEB-INF/" must normalize to "/WEB-INF", with the ".." step and trailing slash
    // dropped, or the assertSame below fails.
    WebDirectoryElement webInf = util.findWebDirectoryElementByPath("/css/../WEB-INF/", facet);
    assertSame(webInf, util.findWebDirectoryElementByPath("/WEB-INF", facet), "one element a path, cached");
    assertEquals(List.of(new File(dir, "conf").getPath()), webInf.getOriginalVirtualFiles().stream().map(v -> v.getPath()).toList());
    assertNull(util.findWebDirectoryElementByPath("/missing", facet));
    // A ".." that climbs above "/" gives null instead of a path outside the web roots.
    assertNull(util.findWebDirectoryElementByPath("/../x", facet));

    assertEquals("index.jsp", ((PsiFile)util.findFileByPath("/index.jsp", facet)).getName());
    assertEquals("web.xml", util.findVirtualFileByPath("/WEB-INF/web.xml", facet).getName());
    assertEquals("box.tag", ((PsiFile)webInf.resolveRelative("tags/box.tag")).getName());
    assertEquals("/WEB-INF/tags", ((WebDirectoryElement)webInf.resolveRelative("tags")).getPath());
    assertEquals("/", WebDirectoryUtil.findParentWebDirectory(f.project, LocalFileSystem.getInstance().findFileByIoFile(index)).getPath());

    // The rename returns an element carrying the new path.
    WebDirectoryElement renamed = (WebDirectoryElement)((WebDirectoryElementImpl)webInf.resolveRelative("tags")).setName("tagfiles");
    assertEquals("/WEB-INF/tagfiles", renamed.getPath());
    assertTrue(new File(dir, "conf/tagfiles/box.tag").isFile());
  }
}
