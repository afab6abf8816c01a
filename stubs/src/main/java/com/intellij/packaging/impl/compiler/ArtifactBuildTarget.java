// Stand-in for the IDE host: an artifact as the target of a build step.
package com.intellij.packaging.impl.compiler;

import com.intellij.packaging.artifacts.Artifact;

public class ArtifactBuildTarget {
  private final Artifact myArtifact;

  public ArtifactBuildTarget(Artifact artifact) {
    myArtifact = artifact;
  }

  public Artifact getArtifact() {
    return myArtifact;
  }
}
