// Stand-in for the IDE host: a kind of artifact (WAR, exploded WAR, EAR...), known by its id.
package com.intellij.packaging.artifacts;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementOutputKind;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.impl.elements.ArtifactRootElementImpl;
import com.intellij.packaging.ui.ArtifactProblemsHolder;
import com.intellij.packaging.ui.PackagingSourceItem;

import javax.swing.Icon;
import java.util.List;

public abstract class ArtifactType {
  public static final ExtensionPointName<ArtifactType> EP_NAME = ExtensionPointName.create("com.intellij.packaging.artifactType");
  private final String myId;
  private final String myTitle;

  protected ArtifactType(String id, String title) {
    myId = id;
    myTitle = title;
  }

  public final String getId() {
    return myId;
  }

  public abstract Icon getIcon();

  /** The registered artifact types. */
  public static List<ArtifactType> getAllTypes() {
    return EP_NAME.getExtensionList();
  }

  public static ArtifactType findById(String id) {
    for (ArtifactType type : getAllTypes()) {
      if (type.getId().equals(id)) return type;
    }
    return null;
  }

  /** The root of a new artifact's layout: here a folder (the output folder itself). */
  public CompositePackagingElement<?> createRootElement(String artifactName) {
    return new ArtifactRootElementImpl();
  }

  /** Where in the layout nodes of the kind go by default. */
  public String getDefaultPathFor(PackagingElementOutputKind kind) {
    return "/";
  }

  public String getDefaultPathFor(PackagingSourceItem sourceItem) {
    return getDefaultPathFor(sourceItem.getKindOfProducedElements());
  }

  /** What an artifact of this type puts in its place when included in an artifact of the parent type; null for the default. */
  public List<? extends PackagingElement<?>> getSubstitution(Artifact artifact, PackagingElementResolvingContext context, ArtifactType parentType) {
    return null;
  }

  /** The ways to make a new artifact of this type offered in the artifact settings; none by default. */
  public List<? extends ArtifactTemplate> getNewArtifactTemplates(PackagingElementResolvingContext context) {
    return List.of();
  }

  /** Reports problems of the layout; none by default. */
  public void checkRootElement(CompositePackagingElement<?> rootElement, Artifact artifact, ArtifactProblemsHolder manager) {
  }

  @Override
  public String toString() {
    return myId;
  }
}
