// Stand-in for the IDE host: runs work once the project is initialized (a project here is initialized when it is open).
package com.intellij.openapi.startup;

import com.intellij.openapi.project.Project;

public class StartupManager {
  private static final StartupManager ourInstance = new StartupManager();

  public static StartupManager getInstance(Project project) {
    return ourInstance;
  }

  public void runWhenProjectIsInitialized(Runnable runnable) {
    runnable.run();
  }
}
