// Stand-in for the IDE host: artifacts being edited; added ones become the project's on commit().
package com.intellij.packaging.artifacts;

public interface ModifiableArtifactModel extends ArtifactModel {
  /** Adds an artifact of the type, with the root the type makes for the name. */
  ModifiableArtifact addArtifact(String name, ArtifactType artifactType);

  void commit();
}
