// Stand-in for the IDE host: the editor of one artifact's layout.
package com.intellij.packaging.ui;

import com.intellij.packaging.artifacts.Artifact;

public interface ArtifactEditor {
  Artifact getArtifact();
}
