package com.intellij.javaee.oss.jetty.server;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Tag;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A Jetty config file (an XML file or a 9.1 module) as listed in the settings: its path, relative to the Jetty home
 * when it lies there, and whether it is passed to the server.
 */
@Tag("config-file")
public class JettyConfigFile {
  private String myPath;
  private boolean myActive;

  public JettyConfigFile() {
    this("");
  }

  public JettyConfigFile(String path) {
    myPath = path;
  }

  @Attribute("path")
  public String getPath() {
    return myPath;
  }

  public void setPath(String path) {
    myPath = path;
  }

  @Attribute("active")
  public boolean isActive() {
    return myActive;
  }

  public void setActive(boolean active) {
    myActive = active;
  }

  /**
   * The paths of the active files, with '/' separators, in list order.
   */
  public static Set<String> getActivePaths(List<JettyConfigFile> configFiles) {
    Set<String> result = new LinkedHashSet<String>();
    for (JettyConfigFile configFile : configFiles) {
      if (configFile.isActive()) {
        result.add(FileUtil.toSystemIndependentName(configFile.getPath()));
      }
    }
    return result;
  }
}
