/*
 * Defines the EAR artifact type, a Java EE application packed as one archive. Its root element is
 * an archive whose name is derived from the artifact name plus .ear.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElementFactory;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;

public class EarArtifactType extends JavaeeApplicationArtifactType {
  public EarArtifactType() {
    super("ear", "JavaEE Application: Archive", true);
  }

  public static EarArtifactType getInstance() {
    // Picks this type out of all registered artifact types, so callers get the registered instance
    // rather than a new one.
    return ContainerUtil.findInstance(getAllTypes(), EarArtifactType.class);
  }

  @Override
  @NotNull
  public CompositePackagingElement<?> createRootElement(@NotNull String artifactName) {
    // The artifact name first goes through suggestArtifactFileName and then .ear is appended; for
    // example, a suggested name shop gives shop.ear.
    return PackagingElementFactory.getInstance().createArchive(ArtifactUtil.suggestArtifactFileName(artifactName) + ".ear");
  }
}
