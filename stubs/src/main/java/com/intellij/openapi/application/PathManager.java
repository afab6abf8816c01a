// Stand-in for the IDE host: the IDE's folders: its home (system property idea.home.path) and its system folder for
// caches (idea.system.path, by default in the temporary folder).
package com.intellij.openapi.application;

public final class PathManager {
  private PathManager() {
  }

  public static String getHomePath() {
    return System.getProperty("idea.home.path", System.getProperty("user.dir"));
  }

  public static String getSystemPath() {
    return System.getProperty("idea.system.path", System.getProperty("java.io.tmpdir") + "/idea-system");
  }
}
