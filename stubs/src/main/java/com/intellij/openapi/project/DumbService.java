// Stand-in for the IDE host: runs work once indexing is over; nothing is indexed here, so at once.
package com.intellij.openapi.project;

public class DumbService {
  private static final DumbService ourInstance = new DumbService();

  public static DumbService getInstance(Project project) {
    return ourInstance;
  }

  public void runWhenSmart(Runnable runnable) {
    runnable.run();
  }
}
