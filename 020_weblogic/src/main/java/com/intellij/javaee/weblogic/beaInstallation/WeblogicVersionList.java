package com.intellij.javaee.weblogic.beaInstallation;

import java.util.List;

/**
 * The WebLogic Server versions installed under one home, in the order the installation lists them.
 */
public final class WeblogicVersionList {
  private final List<WeblogicVersion> myVersions;

  public WeblogicVersionList(List<WeblogicVersion> versions) {
    myVersions = List.copyOf(versions);
  }

  public List<WeblogicVersion> getVersions() {
    return myVersions;
  }
}
