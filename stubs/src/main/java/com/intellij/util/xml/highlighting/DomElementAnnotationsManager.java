// Stand-in for the IDE host: keeps the DOM files' problems found so far; here it counts the drops of that cache.
package com.intellij.util.xml.highlighting;

import com.intellij.openapi.project.Project;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class DomElementAnnotationsManager {
  private static final Map<Project, DomElementAnnotationsManager> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());
  private int myDrops;

  public static DomElementAnnotationsManager getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new DomElementAnnotationsManager());
  }

  public synchronized void dropAnnotationsCache() {
    myDrops++;
  }

  public synchronized int getDropCount() {
    return myDrops;
  }
}
