// Stand-in for the IDE host: the kind of layout node that includes another artifact.
package com.intellij.packaging.impl.elements;

import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElementType;
import com.intellij.packaging.ui.ArtifactEditorContext;

import javax.swing.Icon;
import java.util.List;

public class ArtifactElementType extends PackagingElementType<ArtifactPackagingElement> {
  public static final ArtifactElementType ARTIFACT_ELEMENT_TYPE = new ArtifactElementType();

  private ArtifactElementType() {
    super("artifact", "Artifact");
  }

  @Override
  public Icon getCreateElementIcon() {
    return null;
  }

  @Override
  public boolean canCreate(ArtifactEditorContext context, Artifact artifact) {
    // This only counts artifacts, while the IDE also leaves out any artifact whose inclusion would
    // make a cycle.
    return context.getArtifactModel().getArtifacts().length > 1;
  }

  /** Without a chooser dialog nothing is chosen. */
  @Override
  public List<? extends ArtifactPackagingElement> chooseAndCreate(ArtifactEditorContext context, Artifact artifact, CompositePackagingElement<?> parent) {
    return List.of();
  }

  @Override
  public ArtifactPackagingElement createEmpty(Project project) {
    return new ArtifactPackagingElement(project, null);
  }
}
