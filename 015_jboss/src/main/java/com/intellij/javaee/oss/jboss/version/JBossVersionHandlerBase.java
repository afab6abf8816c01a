/*
 * Keeps the path of one server home for a handler and lets subclasses look files up under it,
 * failing with an IOException instead of returning a missing file. detect hands the work to the
 * subclass's doDetect.
 */
package com.intellij.javaee.oss.jboss.version;

import com.intellij.javaee.oss.server.JavaeeServerVersionDescriptor;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * A version handler over one server home.
 */
public abstract class JBossVersionHandlerBase implements JBossVersionHandler {
  private final String myHome;

  protected JBossVersionHandlerBase(String home) {
    myHome = home;
  }

  public String getHome() {
    return myHome;
  }

  /**
   * @throws IOException when nothing is at that path under the home
   */
  protected File findFileUnderHome(String relativePath) throws IOException {
    // Relative paths are written with '/', which FileUtil turns into the platform separator, so
    // "bin/run.jar" is found on any system.
    File result = new File(myHome, FileUtil.toSystemDependentName(relativePath));
    if (!result.exists()) {
      throw new IOException("File not found: " + result.getPath());
    }
    return result;
  }

  public JavaeeServerVersionDescriptor detect() throws IOException {
    return doDetect();
  }

  protected abstract JavaeeServerVersionDescriptor doDetect() throws IOException;
}
