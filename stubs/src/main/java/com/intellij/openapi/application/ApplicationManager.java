// Stand-in for the IDE host: holds the application the start created.
package com.intellij.openapi.application;

public final class ApplicationManager {
  private static Application ourApplication;

  private ApplicationManager() {
  }

  public static Application getApplication() {
    return ourApplication;
  }

  public static void setApplication(Application application) {
    ourApplication = application;
  }
}
