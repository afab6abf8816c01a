// Stand-in for the IDE host: an artifact of the project: its name and kind.
package com.intellij.packaging.artifacts;

import com.intellij.openapi.util.UserDataHolder;
import com.intellij.packaging.elements.CompositePackagingElement;

public interface Artifact extends UserDataHolder {
  String getName();

  ArtifactType getArtifactType();

  CompositePackagingElement<?> getRootElement();

  /** The output: the archive file, or the output folder when the root is a folder. */
  String getOutputFilePath();

  /** The output folder: the archive's folder, or the output folder itself. */
  default String getOutputPath() {
    String path = getOutputFilePath();
    return path != null && getRootElement() instanceof com.intellij.packaging.impl.elements.ArchivePackagingElement ? new java.io.File(path).getParent() : path;
  }
}
