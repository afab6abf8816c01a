// Stand-in for the IDE host: the project's roots; here only their change counter (raised by whoever changes them).
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SimpleModificationTracker;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class ProjectRootManager extends SimpleModificationTracker {
  private static final Map<Project, ProjectRootManager> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());

  public static ProjectRootManager getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new ProjectRootManager());
  }
}
