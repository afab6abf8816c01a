/*
 * Checks how the web facet context evaluation service maps deployed paths to web root files and
 * back. The shop facet gets three web roots and the admin facet one. Queries run first while no
 * artifact holds the facet, then after an exploded WAR takes the shop resources at its root and
 * the admin resources under "admin". After that, lookups made through the shop facet reach the
 * admin facet's files by way of the shared artifact, and a child listing reports files and
 * directories.
 */
package com.intellij.javaee.web.artifact;

import com.intellij.javaee.ui.packaging.ExplodedWarArtifactType;
import com.intellij.javaee.ui.packaging.JavaeeFacetResourcesPackagingElement;
import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.intellij.javaee.ui.packaging.PackagingFixture.root;
import static org.junit.jupiter.api.Assertions.*;

class WebFacetContextEvaluationServiceTest {
  @TempDir File dir;

  @Test
  void deployedPathsMapToWebRootFilesOfAllFacetsInTheWar() throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    WebFacet web = f.webFacet(f.module("shop"));
    web.addWebRoot(f.url("web"), "/");
    web.addWebRoot(f.url("conf"), "/WEB-INF");
    // The "missing" directory is never created, so its deployment path "/gone" does not appear in
    // the child listing below.
    web.addWebRoot(f.url("missing"), "/gone");
    WebFacet admin = f.webFacet(f.module("admin"));
    admin.addWebRoot(f.url("admin-web"), "/");
    VirtualFile index = file(f, "web/index.jsp");
    VirtualFile webXml = file(f, "conf/web.xml");
    VirtualFile adminPage = file(f, "admin-web/users.jsp");
    WebFacetContextEvaluationService service = WebFacetContextEvaluationService.getInstance(f.project);

    // in no artifact yet: the facet's own roots from the output root
    assertEquals(List.of(webXml), service.getOutputFiles(web, "/WEB-INF/web.xml"));

    Artifact war = f.artifact("shop:war exploded", ExplodedWarArtifactType.getInstance());
    ArtifactManager.getInstance(f.project).addElementsToDirectory(war, "/", new JavaeeFacetResourcesPackagingElement(web));
    ArtifactManager.getInstance(f.project).addElementsToDirectory(war, "admin", new JavaeeFacetResourcesPackagingElement(admin));

    // "index.jsp" carries no leading slash and still resolves against the WAR root, where the shop
    // facet's "/" root sits.
    assertEquals(List.of(index), service.getOutputFiles(web, "index.jsp"));
    assertEquals(List.of(adminPage), service.getOutputFiles(web, "admin/users.jsp"));
    // webXml lies under the root mapped to "/WEB-INF", and the path comes back without a leading
    // slash.
    assertEquals("WEB-INF/web.xml", service.getRelativeOutputPathForFile(web, webXml));
    assertEquals("admin", service.getRelativeOutputPathForFile(web, adminPage.getParent()));
    // The temp directory holds all the web roots but lies inside none of them, so no output path
    // exists for it.
    assertNull(service.getRelativeOutputPathForFile(web, LocalFileSystem.getInstance().findFileByIoFile(dir)));

    List<String> names = new ArrayList<>();
    // ArrayList.add returns true, so the callback never asks to stop and processChildren returns
    // true.
    assertTrue(service.processChildren(web, "/", (name, isDirectory) -> names.add(name + (isDirectory ? "/" : ""))));
    assertEquals(List.of("index.jsp", "WEB-INF/", "admin/"), names);
    // A callback that answers false stops the walk at the first child of "admin" (users.jsp), and
    // processChildren then reports false.
    assertFalse(service.processChildren(web, "admin", (name, isDirectory) -> false));
  }

  /**
   * Creates an empty file at the path inside the fixture and returns its VirtualFile for use in
   * the assertions.
   */
  private static VirtualFile file(PackagingFixture f, String path) throws Exception {
    return LocalFileSystem.getInstance().findFileByIoFile(f.file(path, ""));
  }
}
