// Stand-in for the IDE host: changes of a project's roots: the change runs and the roots' change counter goes up.
package com.intellij.openapi.roots.ex;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;

public final class ProjectRootManagerEx {
  private final Project myProject;

  private ProjectRootManagerEx(Project project) {
    myProject = project;
  }

  public static ProjectRootManagerEx getInstanceEx(Project project) {
    return new ProjectRootManagerEx(project);
  }

  public void makeRootsChange(Runnable change, boolean fileTypes, boolean fireEvents) {
    change.run();
    ProjectRootManager.getInstance(myProject).incModificationCount();
  }
}
