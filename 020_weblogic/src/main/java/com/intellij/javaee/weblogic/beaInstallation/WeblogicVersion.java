package com.intellij.javaee.weblogic.beaInstallation;

import org.jetbrains.annotations.NotNull;

/**
 * A WebLogic Server version found in an installation, e.g. "10.3.6.0"; versions are equal by name.
 */
public final class WeblogicVersion {
  private final String myName;

  public WeblogicVersion(@NotNull String name) {
    myName = name;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof WeblogicVersion && myName.equals(((WeblogicVersion)o).myName);
  }

  @Override
  public int hashCode() {
    return myName.hashCode();
  }

  @Override
  public String toString() {
    return myName;
  }
}
