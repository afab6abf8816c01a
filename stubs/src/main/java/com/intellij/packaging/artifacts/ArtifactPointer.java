// Stand-in for the IDE host: refers to an artifact of a project by name.
package com.intellij.packaging.artifacts;

public interface ArtifactPointer {
  String getArtifactName();

  Artifact getArtifact();
}
