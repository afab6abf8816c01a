// Stand-in for the IDE host: the project's roots: their change counter (raised by whoever changes them) and file index.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SimpleModificationTracker;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class ProjectRootManager extends SimpleModificationTracker {
  private static final Map<Project, ProjectRootManager> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());

  public static ProjectRootManager getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, ProjectRootManager::new);
  }

  private final ProjectFileIndex myFileIndex;

  private ProjectRootManager(Project project) {
    myFileIndex = new ProjectFileIndex(project);
  }

  private com.intellij.openapi.projectRoots.Sdk myProjectSdk;

  public com.intellij.openapi.projectRoots.Sdk getProjectSdk() {
    return myProjectSdk;
  }

  /**
   * Only stores the SDK; unlike the IDE, no roots change is fired and the modification count stays
   * the same.
   */
  public void setProjectSdk(com.intellij.openapi.projectRoots.Sdk sdk) {
    myProjectSdk = sdk;
  }

  public ProjectFileIndex getFileIndex() {
    return myFileIndex;
  }
}
