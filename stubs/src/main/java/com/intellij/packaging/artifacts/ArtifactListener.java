// Stand-in for the IDE host: hears artifacts added, removed and changed (ArtifactManager.TOPIC).
package com.intellij.packaging.artifacts;

public interface ArtifactListener {
  void artifactAdded(Artifact artifact);

  void artifactRemoved(Artifact artifact);

  void artifactChanged(Artifact artifact, String oldName);
}
