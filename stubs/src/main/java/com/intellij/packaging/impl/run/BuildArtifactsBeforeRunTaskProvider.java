// Stand-in for the IDE host: the "Build artifacts" step before a run configuration starts; no run here builds first.
package com.intellij.packaging.impl.run;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;

import javax.swing.JComponent;

public final class BuildArtifactsBeforeRunTaskProvider {
  private BuildArtifactsBeforeRunTaskProvider() {
  }

  /** Only the host's start of a run would read the step; no run here builds artifacts first, so there is nothing to keep. */
  public static void setBuildArtifactBeforeRun(Project project, RunConfiguration configuration, Artifact artifact) {
  }

  /**
   * Ticks or clears the artifact in the before-launch list of the editor holding the component. The editors here
   * show no before-launch list, so there is nothing to tick.
   */
  public static void setBuildArtifactBeforeRunOption(JComponent runConfigurationEditorComponent, Project project, Artifact artifact, boolean enable) {
  }
}
