package com.intellij.javaee.oss.jboss.config;

import com.intellij.openapi.util.io.FileUtil;

import java.io.File;

import org.jetbrains.annotations.NonNls;

/**
 * Finds the configuration files of one server configuration (server/&lt;server&gt;) of a JBoss 4-6 home.
 */
public class JBossConfigFileProvider {
  @NonNls private static final String BINDINGS_FILE = "conf/bindingservice.beans/META-INF/bindings-jboss-beans.xml";

  private final File myServerDir;

  public JBossConfigFileProvider(String home, String server) {
    myServerDir = new File(new File(home, "server"), server);
  }

  /**
   * The Service Binding Manager's beans (JBoss 5 and 6).
   */
  public File getBindingsFile() {
    return new File(myServerDir, FileUtil.toSystemDependentName(BINDINGS_FILE));
  }
}
