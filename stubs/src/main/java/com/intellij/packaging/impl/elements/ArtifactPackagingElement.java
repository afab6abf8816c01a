// Stand-in for the IDE host: a layout node that includes another artifact's output.
package com.intellij.packaging.impl.elements;

import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactPointer;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.elements.ComplexPackagingElement;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;

import java.util.List;
import java.util.Objects;

public class ArtifactPackagingElement extends ComplexPackagingElement<Object> {
  private final Project myProject;
  private final ArtifactPointer myArtifactPointer;

  public ArtifactPackagingElement(Project project, ArtifactPointer artifactPointer) {
    super(ArtifactElementType.ARTIFACT_ELEMENT_TYPE);
    myProject = project;
    myArtifactPointer = artifactPointer;
  }

  public String getArtifactName() {
    return myArtifactPointer == null ? null : myArtifactPointer.getArtifactName();
  }

  public Artifact findArtifact(PackagingElementResolvingContext context) {
    return myArtifactPointer == null ? null : context.getArtifactModel().findArtifact(myArtifactPointer.getArtifactName());
  }

  /**
   * What the artifact's type puts in its place; by default the children of a folder root, or the archive root itself.
   */
  @Override
  public List<? extends PackagingElement<?>> getSubstitution(PackagingElementResolvingContext context, ArtifactType artifactType) {
    Artifact artifact = findArtifact(context);
    if (artifact == null) return null;
    List<? extends PackagingElement<?>> substitution = artifact.getArtifactType().getSubstitution(artifact, context, artifactType);
    if (substitution != null) return substitution;
    CompositePackagingElement<?> root = artifact.getRootElement();
    return root instanceof ArtifactRootElementImpl ? root.getChildren() : List.of(root);
  }

  @Override
  public boolean isEqualTo(PackagingElement<?> element) {
    // Two nodes with no artifact count as equal here, while the IDE's check is false when the
    // pointer is null.
    return element instanceof ArtifactPackagingElement && Objects.equals(((ArtifactPackagingElement)element).getArtifactName(), getArtifactName());
  }

  @Override
  public String toString() {
    return "artifact:" + getArtifactName();
  }
}
