// Stand-in for the IDE host: a kind of layout node, registered at com.intellij.packaging.elementType.
package com.intellij.packaging.elements;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.ui.ArtifactEditorContext;
import com.intellij.util.containers.ContainerUtil;

import javax.swing.Icon;
import java.util.List;

public abstract class PackagingElementType<E extends PackagingElement<?>> {
  public static final ExtensionPointName<PackagingElementType> EP_NAME = ExtensionPointName.create("com.intellij.packaging.elementType");
  private final String myId;
  private final String myPresentableName;

  protected PackagingElementType(String id, String presentableName) {
    myId = id;
    myPresentableName = presentableName;
  }

  /** The registered type of the class, or null when none is registered. */
  public static <T extends PackagingElementType<?>> T getInstance(Class<T> aClass) {
    return ContainerUtil.findInstance(EP_NAME.getExtensionList(), aClass);
  }

  public abstract Icon getCreateElementIcon();

  /** Whether the "add" menu of the artifact editor offers this kind for the artifact. */
  public abstract boolean canCreate(ArtifactEditorContext context, Artifact artifact);

  /** Asks the user what to add (a dialog) and makes the nodes; empty when cancelled. */
  public abstract List<? extends E> chooseAndCreate(ArtifactEditorContext context, Artifact artifact, CompositePackagingElement<?> parent);

  /** A node of this kind with no state yet, to load saved state into. */
  public abstract E createEmpty(Project project);
}
