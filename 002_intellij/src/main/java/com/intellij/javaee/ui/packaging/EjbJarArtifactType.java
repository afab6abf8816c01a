/*
 * Defines the EJB archive artifact type, bound to the EJB facet through its id. Its root element
 * is an archive named from the artifact with a .jar extension.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElementFactory;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;

public class EjbJarArtifactType extends JavaeeArtifactTypeBase {
  public EjbJarArtifactType() {
    // Unlike the EAR type, this one passes a facet id, EjbFacet.ID, to its base class.
    super("ejb", "EJB Application: Archive", true, EjbFacet.ID);
  }

  public static EjbJarArtifactType getInstance() {
    // Picks this type out of all registered artifact types, so callers get the registered
    // instance.
    return ContainerUtil.findInstance(getAllTypes(), EjbJarArtifactType.class);
  }

  @Override
  @NotNull
  public CompositePackagingElement<?> createRootElement(@NotNull String artifactName) {
    // An EJB module is packed with the plain .jar extension; for example, a suggested name orders
    // gives orders.jar.
    return PackagingElementFactory.getInstance().createArchive(ArtifactUtil.suggestArtifactFileName(artifactName) + ".jar");
  }
}
