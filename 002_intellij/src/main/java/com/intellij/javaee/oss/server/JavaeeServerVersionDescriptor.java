package com.intellij.javaee.oss.server;

import java.io.File;

/**
 * A server version found in a server home.
 */
public class JavaeeServerVersionDescriptor {
  private final String myVersion;

  public JavaeeServerVersionDescriptor(String version, File versionFile) {
    myVersion = version;
  }

  public String getVersion() {
    return myVersion;
  }
}
