/*
 * Tests which artifacts package which Java EE facets. The first test builds a web facet in "shop"
 * and an application facet in "ear", with an exploded WAR holding the web facet's resources. It
 * also builds an exploded EAR holding the application facet and, under shop.war, the WAR itself.
 * It then queries containment both ways, the relative path and the artifact types, and checks that
 * a change made through the artifact manager updates the cached answers. The second test checks
 * that a library added for the web facet lands in WEB-INF/lib when its root is a jar and in
 * WEB-INF/classes when its root is a folder.
 */
package com.intellij.javaee.artifact;

import com.intellij.javaee.application.facet.JavaeeApplicationFacet;
import com.intellij.javaee.ui.packaging.ExplodedEarArtifactType;
import com.intellij.javaee.ui.packaging.ExplodedWarArtifactType;
import com.intellij.javaee.ui.packaging.JavaeeFacetResourcesPackagingElement;
import com.intellij.javaee.ui.packaging.PackagingFixture;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElementFactory;
import com.intellij.packaging.impl.elements.LibraryPackagingElement;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.intellij.javaee.ui.packaging.PackagingFixture.root;
import static org.junit.jupiter.api.Assertions.*;

class JavaeeArtifactUtilTest {
  @TempDir File dir;

  @Test
  void facetsAndArtifactsThatPackageThem() throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    WebFacet web = f.webFacet(f.module("shop"));
    JavaeeApplicationFacet app = f.appFacet(f.module("ear"));
    Artifact war = f.artifact("shop:war exploded", ExplodedWarArtifactType.getInstance());
    root(war).addOrFindChild(new JavaeeFacetResourcesPackagingElement(f.project));  // no facet yet: skipped, not fatal
    root(war).addOrFindChild(new JavaeeFacetResourcesPackagingElement(web));
    Artifact ear = f.artifact("ear", ExplodedEarArtifactType.getInstance());
    root(ear).addOrFindChild(new JavaeeFacetResourcesPackagingElement(app));
    // Nesting the WAR under shop.war is what places the web facet inside the EAR, one level down.
    PackagingElementFactory.getInstance().getOrCreateDirectory(root(ear), "shop.war").addOrFindChild(f.include(war));
    JavaeeArtifactUtil util = JavaeeArtifactUtil.getInstance();

    // With no context, only direct containment counts, so only the WAR is found.
    assertEquals(List.of(war), List.copyOf(util.getArtifactsContainingFacet(web, null)));
    // With a context, every Java EE artifact type and nested inclusion enabled, the EAR is also
    // found through the WAR it includes.
    assertEquals(List.of(war, ear), List.copyOf(util.getArtifactsContainingFacet(web, f.context(), ((JavaeeArtifactUtilImpl)util).getAllJavaeeArtifactTypes(), true)));
    // The application facet comes first, then the web facet reached through shop.war; filtering by
    // WebFacet.ID leaves only the latter.
    assertEquals(List.of(app, web), List.copyOf(util.getFacetsIncludedInArtifact(f.project, ear, null)));
    assertEquals(List.of(web), List.copyOf(util.getFacetsIncludedInArtifact(f.project, ear, WebFacet.ID)));
    // The web facet's path inside the application is the shop.war folder that holds its WAR.
    assertEquals("shop.war", ((JavaeeArtifactUtilImpl)util).getRelativePath(app, web));
    assertTrue(util.isJavaeeApplication(ear.getArtifactType()));
    assertFalse(util.isArchive(war.getArtifactType()));

    // a change through the artifact manager refreshes the cached answers
    ArtifactManager.getInstance(f.project).addElementsToDirectory(war, "META-INF", new JavaeeFacetResourcesPackagingElement(app));
    // The WAR now also reports the application facet, added after its own web facet.
    assertEquals(List.of(web, app), List.copyOf(util.getFacetsIncludedInArtifact(f.project, war, null)));
  }

  @Test
  void libraryGoesWhereTheFacetTypePutsJarsOrFolders() throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    WebFacet web = f.webFacet(f.module("shop"));
    Artifact war = f.artifact("shop:war exploded", ExplodedWarArtifactType.getInstance());
    root(war).addOrFindChild(new JavaeeFacetResourcesPackagingElement(web));
    File jar = new File(dir, "a.jar");
    // A jar with one empty entry; try-with-resources closes it so the file is complete before use.
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar))) {
      out.putNextEntry(new ZipEntry("a/A.class"));
    }
    // The folder must exist for the folder-rooted library.
    new File(dir, "classes").mkdirs();

    JavaeeArtifactUtil.getInstance().addLibraryToAllArtifactsContainingFacet(PackagingFixture.library("jars", "jar://" + jar.getPath() + "!/"), web);
    JavaeeArtifactUtil.getInstance().addLibraryToAllArtifactsContainingFacet(PackagingFixture.library("dirs", f.url("classes")), web);

    // The jar library appears as the packaging element "lib:jars" under WEB-INF/lib.
    assertEquals("lib:jars", child(root(war), "WEB-INF", "lib").getChildren().get(0).toString());
    assertInstanceOf(LibraryPackagingElement.class, child(root(war), "WEB-INF", "classes").getChildren().get(0));
  }

  private static CompositePackagingElement<?> child(CompositePackagingElement<?> parent, String... names) {
    // Joins the names into one relative path, for example "WEB-INF/lib", and returns that folder,
    // creating it if absent; an absent folder is therefore empty, and get(0) on it fails with an
    // index error.
    return PackagingElementFactory.getInstance().getOrCreateDirectory(parent, String.join("/", names));
  }
}
