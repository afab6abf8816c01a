// Stand-in for the IDE host: the Project Structure settings; here it only remembers what was selected in it.
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class ProjectStructureConfigurable {
  private static final Map<Project, ProjectStructureConfigurable> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());
  private Object mySelected;

  public static ProjectStructureConfigurable getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new ProjectStructureConfigurable());
  }

  public void select(Artifact artifact, boolean requestFocus) {
    mySelected = artifact;
  }

  public Object getSelected() {
    return mySelected;
  }
}
