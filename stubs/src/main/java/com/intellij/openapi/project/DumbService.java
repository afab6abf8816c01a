// Stand-in for the IDE host: tells whether indexes are being built (never here: the model is made whole), and runs work
// once they are (at once here).
package com.intellij.openapi.project;

public class DumbService {
  private static final DumbService ourInstance = new DumbService();

  public static DumbService getInstance(Project project) {
    return ourInstance;
  }

  public static boolean isDumb(Project project) {
    return false;
  }

  public boolean isDumb() {
    return false;
  }

  public <T> T runReadActionInSmartMode(com.intellij.openapi.util.Computable<T> computable) {
    return computable.compute();
  }

  public void runWhenSmart(Runnable runnable) {
    runnable.run();
  }
}
