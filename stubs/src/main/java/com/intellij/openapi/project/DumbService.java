// Stand-in for the IDE host: tells whether indexes are being built (never here: the model is made whole).
package com.intellij.openapi.project;

public class DumbService {
  public static boolean isDumb(Project project) {
    return false;
  }
}
