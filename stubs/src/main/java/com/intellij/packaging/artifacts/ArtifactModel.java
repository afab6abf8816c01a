// Stand-in for the IDE host: a set of artifacts (the saved ones, or those being edited).
package com.intellij.packaging.artifacts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public interface ArtifactModel {
  Artifact[] getArtifacts();

  default Artifact findArtifact(String name) {
    for (Artifact artifact : getArtifacts()) {
      if (artifact.getName().equals(name)) return artifact;
    }
    return null;
  }

  default Collection<? extends Artifact> getArtifactsByType(ArtifactType type) {
    List<Artifact> result = new ArrayList<>();
    for (Artifact artifact : getArtifacts()) {
      if (artifact.getArtifactType().equals(type)) result.add(artifact);
    }
    return result;
  }
}
