// Stand-in for the IDE host: collects the problems an artifact type finds in a layout.
package com.intellij.packaging.ui;

public interface ArtifactProblemsHolder {
  ArtifactEditorContext getContext();

  void registerError(String message, String problemTypeId);

  void registerWarning(String message, String problemTypeId);
}
