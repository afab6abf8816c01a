// Stand-in for the IDE host: a set of artifacts (the saved ones, or those being edited).
package com.intellij.packaging.artifacts;

import java.util.Collection;

public interface ArtifactModel {
  Artifact[] getArtifacts();

  Artifact findArtifact(String name);

  Collection<? extends Artifact> getArtifactsByType(ArtifactType type);
}
