// Stand-in for the IDE host: the artifacts being edited in the Project Structure settings.
package com.intellij.openapi.roots.ui.configuration.artifacts;

import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ModifiableArtifactModel;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.ui.ArtifactEditor;
import com.intellij.packaging.ui.ArtifactEditorContext;

public interface ArtifactsStructureConfigurableContext extends ArtifactEditorContext {
  ModifiableArtifactModel getOrCreateModifiableArtifactModel();

  /** The root of the artifact's layout as being edited. */
  CompositePackagingElement<?> getRootElement(Artifact artifact);

  /** Runs a change of the artifact's layout. */
  void editLayout(Artifact artifact, Runnable action);

  ArtifactEditor getOrCreateEditor(Artifact artifact);
}
