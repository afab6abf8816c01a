/*
 * Works out a JBoss installation's version from the implementation version in bin/run.jar and
 * accepts the home only when client/jbossall-client.jar can be found. It collects library jars
 * from the client and common/lib folders and offers no schema list.
 */
package com.intellij.javaee.oss.jboss.version;

import com.intellij.javaee.oss.server.JavaeeServerVersionDescriptor;
import com.intellij.openapi.roots.libraries.JarVersionDetectionUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NonNls;

public class JBossVersion6Handler extends JBossVersionHandlerBase {
  public static final String ID = JBossVersion6Handler.class.getName();
  @NonNls private static final String[] LIBRARY_PATHS = {"client", "common/lib"};

  public JBossVersion6Handler(String home) {
    super(home);
  }

  @Override
  public String getId() {
    return ID;
  }

  @Override
  protected JavaeeServerVersionDescriptor doDetect() throws IOException {
    File runJar = findFileUnderHome("bin/run.jar");
    // Only the first space-separated token of the manifest version is kept, so a value such as
    // "6.0.0.Final extra" becomes "6.0.0.Final".
    String version = JarVersionDetectionUtil.getImplementationVersion(runJar).split(" ")[0];
    
    return new JavaeeServerVersionDescriptor(version, runJar);
  }

  @Override
  public void validate() throws IOException {
    // Validation rests on locating this jar under the home, and any IOException from the lookup
    // goes to the caller.
    findFileUnderHome("client/jbossall-client.jar");
  }

  @Override
  public List<File> getSchemas() {
    return null;
  }

  /**
   * The client jars and, since AS 5, the jars of common/lib (the servlet, JSP and EL APIs among them).
   */
  @Override
  public List<File> getLibraries() {
    List<File> result = new ArrayList<File>();
    for (String path : LIBRARY_PATHS) {
      File[] jars = new File(getHome(), path).listFiles((dir, name) -> name.endsWith(".jar"));
      // listFiles gives null when the folder is missing or unreadable, so such folders add
      // nothing.
      if (jars != null) result.addAll(Arrays.asList(jars));
    }
    return result;
  }
}
