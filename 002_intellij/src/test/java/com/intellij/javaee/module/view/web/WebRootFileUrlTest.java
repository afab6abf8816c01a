/*
 * Checks how WebRootFileUrl.getPath turns a PSI file into a path: the module, then the web facet,
 * then the file-system items from the web root down to the file. One facet gets two web roots, web
 * at / and web/WEB-INF/conf nested inside it. The test then looks up a page in the outer root, a
 * config file in the inner root, and a source file under neither root. For app.xml the path has
 * four entries: module, facet, the conf folder and the file. That means the walk starts at the
 * inner root, not at web.
 */
package com.intellij.javaee.module.view.web;

import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class WebRootFileUrlTest {
  @TempDir File dir;

  @Test
  void fileUnderAWebRootIsReachedThroughItsFacetRootAndFolders() throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    Module module = f.module("shop");
    WebFacet web = f.webFacet(module);
    web.addWebRoot(f.url("web"), "/");
    web.addWebRoot(f.url("web/WEB-INF/conf"), "/WEB-INF/conf");
    VirtualFile page = LocalFileSystem.getInstance().findFileByIoFile(f.file("web/shop/cart.jsp", ""));
    VirtualFile config = LocalFileSystem.getInstance().findFileByIoFile(f.file("web/WEB-INF/conf/app.xml", ""));
    VirtualFile outside = LocalFileSystem.getInstance().findFileByIoFile(f.file("src/Cart.java", ""));

    // path[0] must be the module and path[1] the facet; every later entry is cast to
    // PsiFileSystemItem, so getPath may put nothing else there.
    Object[] path = WebRootFileUrl.getPath(PsiManager.getInstance(f.project).findFile(page));
    assertSame(module, path[0]);
    assertSame(web, path[1]);
    List<String> files = new ArrayList<>();
    for (int i = 2; i < path.length; i++) files.add(((PsiFileSystemItem)path[i]).getVirtualFile().getPath());
    // For web/shop/cart.jsp the items are web, web/shop and cart.jsp, so the root folder itself
    // comes first and the file last.
    assertEquals(List.of(page.getParent().getParent().getPath(), page.getParent().getPath(), page.getPath()), files);
    // the innermost web root holding the file
    assertEquals(4, WebRootFileUrl.getPath(PsiManager.getInstance(f.project).findFile(config)).length);
    // src/Cart.java lies under no web root, so getPath returns null rather than an empty path.
    assertNull(WebRootFileUrl.getPath(PsiManager.getInstance(f.project).findFile(outside)));
  }
}
