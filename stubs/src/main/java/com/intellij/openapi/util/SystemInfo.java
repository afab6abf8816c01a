// Stand-in for the IDE host: facts about the JVM the IDE runs on.
package com.intellij.openapi.util;

public final class SystemInfo {
  private SystemInfo() {
  }

  /** Compares "1.7"-style or "11"-style versions with the running JVM's feature version. */
  public static boolean isJavaVersionAtLeast(String version) {
    String[] parts = version.split("\\.");
    int feature = Integer.parseInt(parts[0].equals("1") && parts.length > 1 ? parts[1] : parts[0]);
    return Runtime.version().feature() >= feature;
  }
}
