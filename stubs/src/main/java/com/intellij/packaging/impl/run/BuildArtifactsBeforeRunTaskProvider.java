// Stand-in for the IDE host: the "Build artifacts" step before a run configuration starts, kept per configuration.
package com.intellij.packaging.impl.run;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;

import javax.swing.JComponent;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class BuildArtifactsBeforeRunTaskProvider {
  private static final Map<RunConfiguration, Set<String>> ourArtifacts = Collections.synchronizedMap(new WeakHashMap<>());

  private BuildArtifactsBeforeRunTaskProvider() {
  }

  public static void setBuildArtifactBeforeRun(Project project, RunConfiguration configuration, Artifact artifact) {
    ourArtifacts.computeIfAbsent(configuration, c -> new LinkedHashSet<>()).add(artifact.getName());
  }

  /**
   * Ticks or clears the artifact in the before-launch list of the editor holding the component. The editors here
   * show no before-launch list, so there is nothing to tick.
   */
  public static void setBuildArtifactBeforeRunOption(JComponent runConfigurationEditorComponent, Project project, Artifact artifact, boolean enable) {
  }
}
