package com.intellij.javaee.oss.jetty.server;

import org.jetbrains.annotations.NonNls;

/**
 * Where a web application is copied to be deployed on a local Jetty.
 */
public enum JettyDeployTarget {
  /**
   * The home's webapps folder, which Jetty's deployment manager scans.
   */
  WEBAPPS("webapps");

  @NonNls private final String myLocalHomeSubFolder;

  JettyDeployTarget(String localHomeSubFolder) {
    myLocalHomeSubFolder = localHomeSubFolder;
  }

  public String getLocalHomeSubFolder() {
    return myLocalHomeSubFolder;
  }
}
