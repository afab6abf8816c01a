package com.intellij.javaee.oss.server;

import java.io.File;

/**
 * A server version found in a server home, with the file it was read from.
 */
public class JavaeeServerVersionDescriptor {
  private final String myVersion;
  private final File myVersionFile;

  public JavaeeServerVersionDescriptor(String version, File versionFile) {
    myVersion = version;
    myVersionFile = versionFile;
  }

  public String getVersion() {
    return myVersion;
  }

  public File getVersionFile() {
    return myVersionFile;
  }
}
