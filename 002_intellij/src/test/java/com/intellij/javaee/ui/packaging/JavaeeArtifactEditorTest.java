/*
 * Tests parts of the Java EE artifact editor against artifacts built with PackagingFixture in a
 * temporary folder. One test covers when the facet-classes element can be created and what element
 * a facet packs. Others cover which facets are offered as source items, and the errors and
 * warnings an EAR type's root check reports. The check helper runs an artifact type's
 * checkRootElement and records only the kind and the problem type id of each report, so assertions
 * never depend on message text. DOM state is cleared after every test so models parsed in one test
 * do not reach the next.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.javaee.application.facet.JavaeeApplicationFacet;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModulePointerManager;
import com.intellij.openapi.roots.DependencyScope;
import com.intellij.openapi.roots.ModuleRootModificationUtil;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.ui.configuration.artifacts.sourceItems.ModuleSourceItemGroup;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.elements.PackagingElementFactory;
import com.intellij.packaging.elements.PackagingElementType;
import com.intellij.packaging.impl.elements.DirectoryCopyPackagingElement;
import com.intellij.packaging.impl.elements.LibraryPackagingElement;
import com.intellij.packaging.impl.elements.ModuleOutputPackagingElement;
import com.intellij.packaging.ui.ArtifactEditorContext;
import com.intellij.packaging.ui.ArtifactProblemsHolder;
import com.intellij.packaging.ui.PackagingSourceItem;
import com.intellij.packaging.ui.PackagingSourceItemsProvider;
import com.intellij.util.xml.DomService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.intellij.javaee.ui.packaging.PackagingFixture.root;
import static org.junit.jupiter.api.Assertions.*;

class JavaeeArtifactEditorTest {
  @TempDir File dir;

  @AfterEach
  void clearDomModels() {
    // Runs after every test, so DOM state built from one test's files, such as an application.xml,
    // is dropped before the next test starts.
    DomService.getInstance().clear();
  }

  @Test
  void facetClassesAreOfferedForFacetsWithOnlyPartOfTheModuleSources() throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    // The module gets two production source roots, src and gen, so a facet can cover none, one or
    // both of them.
    Module shop = f.module("shop", "src", "gen");
    WebFacet web = f.webFacet(shop);
    Artifact war = f.artifact("shop:war exploded", ExplodedWarArtifactType.getInstance());
    // The registered instance is looked up and cast to reach canCreate.
    JavaeeFacetClassesElementType type = (JavaeeFacetClassesElementType)PackagingElementType.getInstance(JavaeeFacetClassesElementType.class);
    // With no source roots of its own, a facet falls back to the whole module output, and no facet
    // in the module covers only part of the sources, so canCreate is false.
    assertInstanceOf(ModuleOutputPackagingElement.class, JavaeeFacetClassesPackagingElement.createPackagingElementForFacetClasses(web, f.context()),
                     "a facet with no source roots of its own packs the module output");
    assertFalse(type.canCreate(f.editorContext(), war));
    // Web now covers src only, while EJB covers both src and gen.
    web.addWebSourceRoot(f.url("src"));
    EjbFacet ejb = f.ejbFacet(shop);
    ejb.addEjbSourceRoot(f.url("gen"));
    ejb.addEjbSourceRoot(f.url("src"));

    // The web facet covers only part of the sources, so the element can now be created and the web
    // facet gets its own classes element.
    assertTrue(type.canCreate(f.editorContext(), war));
    assertInstanceOf(JavaeeFacetClassesPackagingElement.class, JavaeeFacetClassesPackagingElement.createPackagingElementForFacetClasses(web, f.context()));
    // The EJB facet covers every source root, so, like a facet with none, it packs the module
    // output.
    assertInstanceOf(ModuleOutputPackagingElement.class, JavaeeFacetClassesPackagingElement.createPackagingElementForFacetClasses(ejb, f.context()));
    web.addWebSourceRoot(f.url("gen"));
    // Once gen is added, web also covers everything, so no facet covers only part and canCreate is
    // false again.
    assertFalse(type.canCreate(f.editorContext(), war));
  }

  @Test
  void sourceItemsAreTheModuleFacetsNotYetInTheArtifact() throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    Module shop = f.module("shop");
    WebFacet web = f.webFacet(shop);
    JavaeeApplicationFacet app = f.appFacet(shop);
    Artifact war = f.artifact("shop:war exploded", ExplodedWarArtifactType.getInstance());
    // The web facet's resources are already in the artifact, so only the application facet should
    // be offered below.
    root(war).addOrFindChild(new JavaeeFacetResourcesPackagingElement(web));
    PackagingSourceItemsProvider provider = PackagingSourceItemsProvider.EP_NAME.findExtension(JavaeeFacetSourceItemsProvider.class);
    ArtifactEditorContext context = f.editorContext();

    // Copied into a list so it can be compared with equals against the expected list.
    List<? extends PackagingSourceItem> items = List.copyOf(provider.getSourceItems(context, war, new ModuleSourceItemGroup(shop)));
    assertEquals(List.of(new JavaeeFacetSourceItem(app)), items);
    // The element made from the offered item must resolve back to the same application facet
    // instance.
    assertSame(app, ((JavaeeFacetResourcesPackagingElement)items.get(0).createElements(context).get(0)).findFacet(context));
    // With no module group there is nothing to offer, and the result is empty rather than null.
    assertTrue(provider.getSourceItems(context, war, null).isEmpty());
  }

  @Test
  void applicationDescriptorMustBeAFileNamingOnlyPackedModules() throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    // mkdirs makes application.xml a directory, which the EAR check must report as an error.
    new File(dir, "broken/META-INF/application.xml").mkdirs();
    Artifact broken = f.artifact("broken", ExplodedEarArtifactType.getInstance());
    root(broken).addOrFindChild(new DirectoryCopyPackagingElement(new File(dir, "broken").getPath()));
    assertEquals(List.of("error application.xml-is-directory"), check(f, broken));

    f.module("app", "ear");
    // The descriptor names /shop.war with a leading slash and missing.jar; only shop.war is packed
    // below.
    f.file("ear/META-INF/application.xml", "<application><module><web><web-uri>/shop.war</web-uri></web></module><module><ejb>missing.jar</ejb></module></application>");
    Artifact ear = f.artifact("app", ExplodedEarArtifactType.getInstance());
    root(ear).addOrFindChild(new DirectoryCopyPackagingElement(new File(dir, "ear").getPath()));
    root(ear).addOrFindChild(PackagingElementFactory.getInstance().createArchive("shop.war"));
    // Only one error is expected, so /shop.war matches the packed archive despite its slash, and
    // only missing.jar is reported.
    assertEquals(List.of("error application.xml-missing-module"), check(f, ear));
  }

  @Test
  void librariesOfPackedModulesMustBePackedUnlessProvided() throws Exception {
    PackagingFixture f = new PackagingFixture(dir);
    Module shop = f.module("shop");
    Library needed = PackagingFixture.library("needed", f.url("needed"));
    ModuleRootModificationUtil.addDependency(shop, needed, DependencyScope.COMPILE, false);
    // The server library is added with PROVIDED scope, so it must not be reported when absent from
    // the EAR.
    ModuleRootModificationUtil.addDependency(shop, PackagingFixture.library("server", f.url("server")), DependencyScope.PROVIDED, false);
    Artifact ear = f.artifact("app", EarArtifactType.getInstance());
    // The module's output is packed inside the EAR, which makes its libraries subject to the
    // check.
    PackagingElementFactory.getInstance().getOrCreateDirectory(root(ear), "shop.war/WEB-INF/classes")
      .addOrFindChild(new ModuleOutputPackagingElement(ModulePointerManager.getInstance(f.project).create(shop)));
    // Only one warning is expected, for the compile-scoped library; the provided one is not
    // reported.
    assertEquals(List.of("warning missing-library"), check(f, ear));

    // Packing the needed library under lib clears the warning.
    PackagingElementFactory.getInstance().getOrCreateDirectory(root(ear), "lib").addOrFindChild(new LibraryPackagingElement(needed));
    assertEquals(List.of(), check(f, ear));
  }

  /**
   * Runs the artifact type's root check and returns one "error <id>" or "warning <id>" entry per
   * report, in the order reported.
   */
  private static List<String> check(PackagingFixture f, Artifact artifact) {
    List<String> problems = new ArrayList<>();
    ArtifactEditorContext context = f.editorContext();
    artifact.getArtifactType().checkRootElement(root(artifact), artifact, new ArtifactProblemsHolder() {
      @Override
      public ArtifactEditorContext getContext() {
        return context;
      }

      @Override
      public void registerError(String message, String problemTypeId) {
        problems.add("error " + problemTypeId);
      }

      @Override
      public void registerWarning(String message, String problemTypeId) {
        problems.add("warning " + problemTypeId);
      }
    });
    return problems;
  }
}
