// Stand-in for the IDE host: the artifact editor with its layout and source trees.
package com.intellij.openapi.roots.ui.configuration.artifacts;

import com.intellij.packaging.ui.ArtifactEditor;

public interface ArtifactEditorEx extends ArtifactEditor {
  /** Shows the layout again after it was changed. */
  void rebuildTries();
}
