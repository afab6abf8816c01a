// Stand-in for the IDE host: an item of the artifact editor's "available elements" tree, which makes layout nodes.
package com.intellij.packaging.ui;

import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementOutputKind;

import java.util.List;

public abstract class PackagingSourceItem {
  /** The layout nodes that put the item into the output. */
  public abstract List<? extends PackagingElement<?>> createElements(ArtifactEditorContext context);

  public PackagingElementOutputKind getKindOfProducedElements() {
    return PackagingElementOutputKind.OTHER;
  }
}
