/*
 * Lists the Java EE versions offered as framework versions, each with a short id and a display
 * name.
 */
package com.intellij.javaee;

import com.intellij.framework.FrameworkGroupVersion;

import org.jetbrains.annotations.NotNull;

/** The Java EE versions a module can be made for. */
public enum JavaeeVersion implements FrameworkGroupVersion {
  /**
   * The constants are declared oldest first, so their ordinal order matches version order.
   */
  J2EE_1_4("1.4", "J2EE 1.4"),
  JAVAEE_5("5", "Java EE 5"),
  JAVAEE_6("6", "Java EE 6"),
  JAVAEE_7("7", "Java EE 7"),
  JAVAEE_8("8", "Java EE 8");

  private final String myId;
  private final String myPresentableName;

  JavaeeVersion(String id, String presentableName) {
    myId = id;
    myPresentableName = presentableName;
  }

  @NotNull
  @Override
  public String getId() {
    return myId;
  }

  @NotNull
  @Override
  public String getPresentableName() {
    return myPresentableName;
  }
}
