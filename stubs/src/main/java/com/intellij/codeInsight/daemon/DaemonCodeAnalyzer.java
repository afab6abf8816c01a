// Stand-in for the IDE host: the background highlighting of a project; here it counts the restarts asked for.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.project.Project;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class DaemonCodeAnalyzer {
  private static final Map<Project, DaemonCodeAnalyzer> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());
  private int myRestarts;

  public static DaemonCodeAnalyzer getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new DaemonCodeAnalyzer());
  }

  /** Highlights the open files again. */
  public synchronized void restart() {
    myRestarts++;
  }

  public synchronized int getRestartCount() {
    return myRestarts;
  }
}
