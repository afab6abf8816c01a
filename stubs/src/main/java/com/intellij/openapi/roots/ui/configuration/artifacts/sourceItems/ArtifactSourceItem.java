// Stand-in for the IDE host: an artifact in the "available elements" tree; it makes a node including the artifact.
package com.intellij.openapi.roots.ui.configuration.artifacts.sourceItems;

import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactPointerManager;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.impl.elements.ArtifactPackagingElement;
import com.intellij.packaging.ui.ArtifactEditorContext;
import com.intellij.packaging.ui.PackagingSourceItem;

import java.util.List;

public class ArtifactSourceItem extends PackagingSourceItem {
  private final Artifact myArtifact;

  public ArtifactSourceItem(Artifact artifact) {
    myArtifact = artifact;
  }

  public Artifact getArtifact() {
    return myArtifact;
  }

  @Override
  public List<? extends PackagingElement<?>> createElements(ArtifactEditorContext context) {
    return List.of(new ArtifactPackagingElement(context.getProject(), ArtifactPointerManager.getInstance(context.getProject()).createPointer(myArtifact)));
  }
}
