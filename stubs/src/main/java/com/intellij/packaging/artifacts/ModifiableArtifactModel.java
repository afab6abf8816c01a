// Stand-in for the IDE host: artifacts being edited; added ones are seen beside the project's.
package com.intellij.packaging.artifacts;

public interface ModifiableArtifactModel extends ArtifactModel {
  /** Adds an artifact of the type, with the root the type makes for the name. */
  ModifiableArtifact addArtifact(String name, ArtifactType artifactType);
}
