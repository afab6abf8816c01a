// Stand-in for the IDE host: the artifacts being edited in Project Structure, over the project's artifacts, modules
// and facets; added artifacts are seen beside the project's.
package com.intellij.openapi.roots.ui.configuration.artifacts;

import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactManager;
import com.intellij.packaging.artifacts.ArtifactModel;
import com.intellij.packaging.artifacts.ModifiableArtifactModel;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.impl.artifacts.DefaultPackagingElementResolvingContext;
import com.intellij.packaging.ui.ArtifactEditor;

public class ArtifactsStructureConfigurableContextImpl extends DefaultPackagingElementResolvingContext
  implements ArtifactsStructureConfigurableContext {
  private ModifiableArtifactModel myModifiableModel;

  public ArtifactsStructureConfigurableContextImpl(Project project) {
    super(project);
  }

  @Override
  public ArtifactModel getArtifactModel() {
    return myModifiableModel != null ? myModifiableModel : super.getArtifactModel();
  }

  @Override
  public ModifiableArtifactModel getOrCreateModifiableArtifactModel() {
    if (myModifiableModel == null) myModifiableModel = ArtifactManager.getInstance(getProject()).createModifiableModel();
    return myModifiableModel;
  }

  @Override
  public CompositePackagingElement<?> getRootElement(Artifact artifact) {
    return artifact.getRootElement();
  }

  @Override
  public void editLayout(Artifact artifact, Runnable action) {
    // Only runs the action; the IDE first switches to an editable copy of the layout.
    action.run();
  }

  @Override
  public ArtifactEditor getOrCreateEditor(Artifact artifact) {
    // A new editor with an empty rebuildTries() on each call.
    return new ArtifactEditorEx() {
      @Override
      public void rebuildTries() {
      }
    };
  }
}
