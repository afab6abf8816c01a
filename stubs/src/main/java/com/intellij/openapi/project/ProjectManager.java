// Stand-in for the IDE host: the projects open in the application (the start opens one).
package com.intellij.openapi.project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProjectManager {
  private static final ProjectManager ourInstance = new ProjectManager();
  private final List<Project> myOpenProjects = new CopyOnWriteArrayList<>();

  public static ProjectManager getInstance() {
    return ourInstance;
  }

  public Project[] getOpenProjects() {
    return myOpenProjects.toArray(new Project[0]);
  }

  public void openProject(Project project) {
    if (!myOpenProjects.contains(project)) myOpenProjects.add(project);
  }

  public boolean closeProject(Project project) {
    return myOpenProjects.remove(project);
  }
}
