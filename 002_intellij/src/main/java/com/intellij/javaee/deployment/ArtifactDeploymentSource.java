package com.intellij.javaee.deployment;

import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactPointer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ArtifactDeploymentSource extends DeploymentSource {
  @NotNull
  ArtifactPointer getArtifactPointer();

  /**
   * The artifact the pointer resolves to; null when the project has no artifact of that name.
   */
  @Nullable
  Artifact getArtifact();
}
