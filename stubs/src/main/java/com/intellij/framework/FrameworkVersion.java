// Stand-in for the IDE host: a version of a framework offered in the Add Framework Support wizard.
package com.intellij.framework;

public class FrameworkVersion {
  private final String myVersionName;

  public FrameworkVersion(String versionName) {
    myVersionName = versionName;
  }

  public String getVersionName() {
    return myVersionName;
  }
}
