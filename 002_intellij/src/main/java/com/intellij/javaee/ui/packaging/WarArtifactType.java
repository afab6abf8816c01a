/*
 * Defines the archived web application artifact type: its root element is a .war archive, and its
 * exploded counterpart is the type returned by ExplodedWarArtifactType.getInstance().
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElementFactory;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;

public class WarArtifactType extends WebApplicationArtifactType {
  public WarArtifactType() {
    super("war", "Web Application: Archive", true);
  }

  public static WarArtifactType getInstance() {
    // Finds the registered instance among all artifact types instead of creating a new one.
    return ContainerUtil.findInstance(getAllTypes(), WarArtifactType.class);
  }

  protected ArtifactType getExplodedArtifactType() {
    return ExplodedWarArtifactType.getInstance();
  }

  @NotNull
  public CompositePackagingElement<?> createRootElement(@NotNull String artifactName) {
    // The archive is named with the file name suggested for the artifact name, followed by the
    // .war extension.
    return PackagingElementFactory.getInstance().createArchive(ArtifactUtil.suggestArtifactFileName(artifactName) + ".war");
  }
}
