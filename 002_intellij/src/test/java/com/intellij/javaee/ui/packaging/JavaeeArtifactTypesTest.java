/*
 * Tests the Java EE artifact types and the helpers that inspect artifacts. Covers the registered
 * types' root elements and default paths, and how an exploded EAR names nested artifacts and is
 * rebuilt for packing into an EAR. Also covers facet packaging elements that keep only a facet id
 * in their state, and the collector that gathers libraries, jar files and modules with their
 * element paths. The collect helper walks an artifact's elements with a new collector, and jarRoot
 * maps a local jar file to the form in which the collector reports it.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModulePointerManager;
import com.intellij.openapi.roots.ui.configuration.artifacts.sourceItems.ArtifactSourceItem;
import com.intellij.openapi.roots.ui.configuration.artifacts.sourceItems.ModuleSourceItemGroup;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementFactory;
import com.intellij.packaging.elements.PackagingElementOutputKind;
import com.intellij.packaging.elements.PackagingElementType;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.packaging.impl.elements.ArchivePackagingElement;
import com.intellij.packaging.impl.elements.DirectoryCopyPackagingElement;
import com.intellij.packaging.impl.elements.FileCopyPackagingElement;
import com.intellij.packaging.impl.elements.LibraryPackagingElement;
import com.intellij.packaging.impl.elements.ModuleOutputPackagingElement;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.vfs.JarFileSystem;
import com.intellij.openapi.vfs.LocalFileSystem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipOutputStream;

import static com.intellij.javaee.ui.packaging.PackagingFixture.root;
import static org.junit.jupiter.api.Assertions.*;

class JavaeeArtifactTypesTest {
  @TempDir File dir;

  @Test
  void registeredTypesMakeRootsAndDefaultPaths() throws Exception {
    // The fixture is built only for the started host, so the artifact types can be looked up by
    // id.
    new PackagingFixture(dir);
    ExplodedEarArtifactType ear = (ExplodedEarArtifactType)ArtifactType.findById("exploded-ear");
    WarArtifactType war = (WarArtifactType)ArtifactType.findById("war");

    // A war's root element is an archive whose file name replaces the space: "my shop" becomes
    // "my_shop.war".
    assertEquals("my_shop.war", ((ArchivePackagingElement)war.createRootElement("my shop")).getArchiveFileName());
    assertEquals("/WEB-INF/lib", war.getDefaultPathFor(PackagingElementOutputKind.JAR_FILES));
    // The module group is built with no module; only its kind is needed for the default classes
    // path.
    assertEquals("/WEB-INF/classes", war.getDefaultPathFor(new ModuleSourceItemGroup(null)));
    assertEquals("/lib", ear.getDefaultPathFor(PackagingElementOutputKind.JAR_FILES));
    assertEquals("/", ear.getDefaultPathFor(PackagingElementOutputKind.DIRECTORIES_WITH_CLASSES));
  }

  @Test
  void explodedEarNamesNestedModulesAndPacksThemWhenInsideAnEar() throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    Artifact web = f.artifact("shop-web", ExplodedWarArtifactType.getInstance());
    Artifact ejb = f.artifact("shop_ejb", ExplodedEjbArtifactType.getInstance());
    Artifact ear = f.artifact("app", ExplodedEarArtifactType.getInstance());
    ExplodedEarArtifactType type = ExplodedEarArtifactType.getInstance();
    // "shop-web" and "shop_ejb" are expected to lose their "-web" and "_ejb" endings and take .war
    // or .jar, giving /shop.war and /shop.jar.
    assertEquals("/shop.war", type.getDefaultPathFor(new ArtifactSourceItem(web)));
    assertEquals("/shop.jar", type.getDefaultPathFor(new ArtifactSourceItem(ejb)));
    // A packed EJB jar artifact is placed at the EAR root instead of getting a named path.
    assertEquals("/", type.getDefaultPathFor(new ArtifactSourceItem(f.artifact("client", EjbJarArtifactType.getInstance()))));

    PackagingElementFactory.getInstance().getOrCreateDirectory(root(ear), "shop.war").addOrFindChild(f.include(web));
    root(ear).addOrFindChild(PackagingElementFactory.getInstance().createDirectory("META-INF"));

    // Substituting for a packed EAR must turn the shop.war directory into a shop.war archive and
    // leave META-INF as a directory, keeping their order.
    List<? extends PackagingElement<?>> packed = type.getSubstitution(ear, f.context(), EarArtifactType.getInstance());
    assertEquals("[archive:shop.war, dir:META-INF]", packed.toString());
    // The new archive keeps the included web artifact as its only child.
    assertEquals("[artifact:shop-web]", ((CompositePackagingElement<?>)packed.get(0)).getChildren().toString());
    // Substituting into the exploded EAR type itself gives null.
    assertNull(type.getSubstitution(ear, f.context(), type));
  }

  @Test
  void facetElementKeepsOnlyTheFacetIdInItsState() throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    WebFacet web = f.webFacet(f.module("shop"));
    JavaeeFacetResourcesPackagingElement element = new JavaeeFacetResourcesPackagingElement(web);
    // The state holds only this string id, made of the module name, a middle "web" segment and the
    // facet name "Web"; the facet is found again from it through a resolving context.
    assertEquals("shop/web/Web", element.getState().getFacetId());

    PackagingElementType<?> type = PackagingElementType.getInstance(JavaeeFacetResourcesElementType.class);
    // An element made empty has no facet yet, so it differs from the original until its state is
    // loaded.
    JavaeeFacetResourcesPackagingElement loaded = (JavaeeFacetResourcesPackagingElement)type.createEmpty(f.project);
    assertFalse(loaded.isEqualTo(element));
    loaded.loadState(element.getState());
    assertSame(web, loaded.findFacet(f.context()));
    assertTrue(loaded.isEqualTo(element));
    // The same facet in a classes element does not equal a resources element.
    assertFalse(new JavaeeFacetClassesPackagingElement(web).isEqualTo(element));

    // An empty state clears the pointer; with no pointer, isEqualTo reports false even against the
    // element itself.
    loaded.loadState(new FacetPackagingElementBase.FacetPackagingElementState());
    assertNull(loaded.getFacetPointer());
    assertNull(loaded.findFacet(f.context()));
    assertFalse(loaded.isEqualTo(loaded));
  }

  @Test
  void collectorGathersLibrariesLibraryFilesAndModulesWithTheirPaths() throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    Module module = f.module("shop");
    File libDir = new File(dir, "libs");
    libDir.mkdirs();
    File jar = new File(libDir, "a.jar");
    // Empty zip files are enough to be treated as jar files: a.jar inside libs and b.jar directly
    // in the folder.
    new ZipOutputStream(new FileOutputStream(jar)).close();
    new ZipOutputStream(new FileOutputStream(new File(dir, "b.jar"))).close();
    Library library = PackagingFixture.library("lib", f.url("classes"));
    Artifact ear = f.artifact("app", EarArtifactType.getInstance());
    // The lib directory receives four kinds of elements: a directory copy, a file copy, a library
    // and a module output.
    CompositePackagingElement<?> lib = PackagingElementFactory.getInstance().getOrCreateDirectory(root(ear), "lib");
    lib.addOrFindChild(new DirectoryCopyPackagingElement(libDir.getPath()));
    lib.addOrFindChild(new FileCopyPackagingElement(new File(dir, "b.jar").getPath()));
    lib.addOrFindChild(new LibraryPackagingElement(library));
    ModuleOutputPackagingElement output = new ModuleOutputPackagingElement(ModulePointerManager.getInstance(f.project).create(module));
    lib.addOrFindChild(output);

    // With jar processing on, files are reported as jar roots, and the jar found inside the copied
    // directory is listed on its own.
    LibrariesAndModulesCollector withJars = collect(f, ear, true);
    assertEquals(Set.of(library), withJars.getIncludedLibraries());
    assertEquals(Set.of(jarRoot(jar), jarRoot(new File(dir, "b.jar"))), withJars.getIncludedLibraryFiles());
    assertEquals(1, withJars.getUsedModules().size());
    assertSame(module, withJars.getUsedModules().get(0).getFirst());
    // Each used module comes with the chain of elements from the artifact root down to its own
    // output element.
    assertEquals(List.of(root(ear), lib, output), withJars.getUsedModules().get(0).getSecond());

    // With jar processing off, the copied directory itself appears among the library files instead
    // of the jars in it.
    assertTrue(collect(f, ear, false).getIncludedLibraryFiles().contains(LocalFileSystem.getInstance().findFileByIoFile(libDir)));
  }

  /**
   * Builds a collector for the artifact's type and walks every packaging element of the artifact
   * with it.
   */
  private static LibrariesAndModulesCollector collect(PackagingFixture f, Artifact artifact, boolean processJars) {
    LibrariesAndModulesCollector collector = new LibrariesAndModulesCollector(f.context(), artifact.getArtifactType(), processJars);
    ArtifactUtil.processPackagingElements(artifact, null, collector, f.context(), true);
    return collector;
  }

  /**
   * Returns the jar-file-system root of a local jar, the form in which the collector reports jar
   * files.
   */
  private static Object jarRoot(File jar) {
    return JarFileSystem.getInstance().getJarRootForLocalFile(LocalFileSystem.getInstance().findFileByIoFile(jar));
  }
}
