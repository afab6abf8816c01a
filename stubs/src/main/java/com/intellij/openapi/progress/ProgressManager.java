// Stand-in for the IDE host: runs a task "with progress": here on the caller's thread, shown nowhere; it is never
// cancelled.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

public class ProgressManager {
  private static final ProgressManager ourInstance = new ProgressManager();

  public static ProgressManager getInstance() {
    return ourInstance;
  }

  /** @return false when the user cancelled */
  public boolean runProcessWithProgressSynchronously(Runnable process, String title, boolean canBeCanceled, Project project) {
    process.run();
    return true;
  }
}
