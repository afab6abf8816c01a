/*
 * Each fixture starts a host over the given folder, and every helper creates or looks up items in
 * that host's project. Modules, facets, source roots and files are made on disk under the folder
 * and refer to it through file URLs built by url. Artifacts are added to the project's artifact
 * manager, and context gives the manager's resolving context while editorContext gives a new
 * editor context on each call. Libraries are not registered anywhere; they are interface proxies
 * that answer only the methods given to them.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetType;
import com.intellij.javaee.application.facet.JavaeeApplicationFacet;
import com.intellij.javaee.application.facet.JavaeeApplicationFacetType;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.ejb.facet.EjbFacetType;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.facet.WebFacetType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.ui.configuration.artifacts.ArtifactsStructureConfigurableContextImpl;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.artifacts.ArtifactPointerManager;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.impl.elements.ArtifactPackagingElement;
import stubs.HostProject;
import stubs.HostStart;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Map;

/** A started host with a project over a folder, and helpers to make modules, facets, libraries and artifacts there. */
public class PackagingFixture {
  public final File dir;
  public final HostProject project;

  public PackagingFixture(File dir) throws Exception {
    this.dir = dir;
    project = HostStart.start(dir, line -> {});
  }

  public Module module(String name, String... productionSourceDirs) {
    // The module file is <name>.iml in the folder and the module is of type JAVA_MODULE.
    Module module = ModuleManager.getInstance(project).newModule(new File(dir, name + ".iml").getPath(), "JAVA_MODULE");
    ModifiableRootModel model = ModuleRootManager.getInstance(module).getModifiableModel();
    // Each directory is added as a non-test source folder, and the model is committed so the roots
    // are visible to later lookups.
    for (String source : productionSourceDirs) model.addSourceFolder(url(source), false);
    model.commit();
    return module;
  }

  public WebFacet webFacet(Module module) {
    return facet(WebFacetType.getInstance(), module, "Web");
  }

  public JavaeeApplicationFacet appFacet(Module module) {
    return facet(JavaeeApplicationFacetType.getInstance(), module, "JavaEE");
  }

  public EjbFacet ejbFacet(Module module) {
    // The EJB type is found by class through FacetType, while the other two types are reached
    // through their own getInstance.
    return facet(FacetType.findInstance(EjbFacetType.class), module, "EJB");
  }

  private <F extends JavaeeFacet> F facet(FacetType<F, ?> type, Module module, String name) {
    F facet = type.createFacet(module, name, null, null);
    // Adding the facet to the module's facet manager makes it findable, for example by source item
    // providers and facet pointers.
    FacetManager.getInstance(module).addFacet(facet);
    return facet;
  }

  public String url(String relativePath) {
    return "file://" + new File(dir, relativePath).getPath().replace(File.separatorChar, '/');
  }

  public File file(String relativePath, String text) throws IOException {
    File file = new File(dir, relativePath);
    // Missing parent directories are created first, then the text is written as UTF-8, replacing
    // any existing file.
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), text);
    return file;
  }

  public Artifact artifact(String name, ArtifactType type) {
    // The root element is made by the type from the artifact name, so a war's root is already an
    // archive named after it.
    return ArtifactManager.getInstance(project).addArtifact(name, type, type.createRootElement(name));
  }

  public ArtifactPackagingElement include(Artifact artifact) {
    // The included artifact is referred to through a pointer, not held directly.
    return new ArtifactPackagingElement(project, ArtifactPointerManager.getInstance(project).createPointer(artifact));
  }

  public PackagingElementResolvingContext context() {
    return ArtifactManager.getInstance(project).getResolvingContext();
  }

  public ArtifactsStructureConfigurableContextImpl editorContext() {
    return new ArtifactsStructureConfigurableContextImpl(project);
  }

  public static CompositePackagingElement<?> root(Artifact artifact) {
    return artifact.getRootElement();
  }

  /** A library with the given class-root URLs. */
  public static Library library(String name, String... classesUrls) {
    // Map.of rejects null, so name and classesUrls must be non-null; getUrls returns the same
    // array for any root type asked for.
    return proxy(Library.class, Map.of("getName", name, "getUrls", classesUrls));
  }

  /** An object of the interface answering each named method with the given value (null for the others). */
  @SuppressWarnings("unchecked")
  public static <T> T proxy(Class<T> anInterface, Map<String, Object> answers) {
    // The handler checks boolean return types before the answers, so a boolean method answers
    // false even if named in the map; a method returning another primitive with no answer would
    // fail when null is unboxed.
    return (T)Proxy.newProxyInstance(anInterface.getClassLoader(), new Class<?>[]{anInterface}, (self, method, args) -> switch (method.getName()) {
      // Equality and hash code use the proxy's identity, so two proxies with the same answers are
      // still different objects, which keeps them usable as set members.
      case "equals" -> self == args[0];
      case "hashCode" -> System.identityHashCode(self);
      case "toString" -> anInterface.getSimpleName() + answers;
      default -> method.getReturnType() == boolean.class ? Boolean.FALSE : answers.get(method.getName());
    });
  }
}
