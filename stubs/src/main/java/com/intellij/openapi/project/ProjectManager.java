// Stand-in for the IDE host: the projects open in the application (the start opens one).
package com.intellij.openapi.project;

import com.intellij.openapi.application.ApplicationManager;
import stubs.HostApplication;
import stubs.HostProject;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProjectManager {
  private static final ProjectManager ourInstance = new ProjectManager();
  private final List<Project> myOpenProjects = new CopyOnWriteArrayList<>();
  private Project myDefaultProject;

  public static ProjectManager getInstance() {
    return ourInstance;
  }

  /** The project whose settings new projects start from. */
  public Project getDefaultProject() {
    if (myDefaultProject == null) myDefaultProject = new HostProject((HostApplication)ApplicationManager.getApplication(), new File(System.getProperty("user.home")));
    return myDefaultProject;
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
