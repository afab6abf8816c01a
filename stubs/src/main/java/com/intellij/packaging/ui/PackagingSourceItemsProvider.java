// Stand-in for the IDE host: adds items to the artifact editor's "available elements" tree; registered at
// com.intellij.packaging.sourceItemProvider.
package com.intellij.packaging.ui;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.packaging.artifacts.Artifact;

import java.util.Collection;

public abstract class PackagingSourceItemsProvider {
  public static final ExtensionPointName<PackagingSourceItemsProvider> EP_NAME = ExtensionPointName.create("com.intellij.packaging.sourceItemProvider");

  /** The items shown under the parent item (null for the top level). */
  public abstract Collection<? extends PackagingSourceItem> getSourceItems(ArtifactEditorContext editorContext, Artifact artifact, PackagingSourceItem parent);
}
