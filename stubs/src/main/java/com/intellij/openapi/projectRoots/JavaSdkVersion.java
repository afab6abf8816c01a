// Stand-in for the IDE host: the Java versions a JDK can have, in order.
package com.intellij.openapi.projectRoots;

public enum JavaSdkVersion {
  JDK_1_3, JDK_1_4, JDK_1_5, JDK_1_6, JDK_1_7, JDK_1_8, JDK_1_9, JDK_10, JDK_11, JDK_17, JDK_21;

  /** The version as users write it: "1.8", "11". */
  public String getDescription() {
    return name().substring(4).replace('_', '.');
  }

  public boolean isAtLeast(JavaSdkVersion version) {
    return compareTo(version) >= 0;
  }
}
