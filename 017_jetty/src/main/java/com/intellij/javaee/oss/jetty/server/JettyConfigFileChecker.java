package com.intellij.javaee.oss.jetty.server;

import com.intellij.execution.configurations.RuntimeConfigurationWarning;
import com.intellij.openapi.util.io.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Checks that a config file the run needs (e.g. modules/jmx.mod) reaches the server: active in the list or named
 * in start.ini. If it does neither, {@link #warn} raises a warning whose quick fix makes it active in the list.
 */
public class JettyConfigFileChecker {
  private final JettyConfigFilesEditor myConfigFilesEditor;
  private final String myRequiredPath;
  private final String myMessage;
  private boolean myActiveIncluded;
  private boolean myIniIncluded;

  /**
   * @param requiredPath relative to the Jetty home, with '/' separators
   */
  public JettyConfigFileChecker(JettyConfigFilesEditor configFilesEditor, String requiredPath, String message) {
    myConfigFilesEditor = configFilesEditor;
    myRequiredPath = requiredPath;
    myMessage = message;
  }

  /**
   * @param activePaths the active paths of the list, with '/' separators
   */
  public void checkActiveIncluded(Set<String> activePaths) {
    myActiveIncluded = activePaths.contains(myRequiredPath);
  }

  /**
   * @param iniPath a path start.ini makes active, with '/' separators
   */
  public void checkIniIncluded(String iniPath) {
    if (myRequiredPath.equals(iniPath)) {
      myIniIncluded = true;
    }
  }

  public void warn(final List<JettyConfigFile> configFiles) throws RuntimeConfigurationWarning {
    if (myActiveIncluded || myIniIncluded) {
      return;
    }
    final RuntimeConfigurationWarning warning = new RuntimeConfigurationWarning(myMessage);
    warning.setQuickFix(new Runnable() {
      public void run() {
        final List<JettyConfigFile> files = new ArrayList<JettyConfigFile>(configFiles);
        for (JettyConfigFile configFile : files) {
          if (myRequiredPath.equals(FileUtil.toSystemIndependentName(configFile.getPath()))) {
            configFile.setActive(true);
            myConfigFilesEditor.setFiles(files);
            return;
          }
        }
        final JettyConfigFile configFile = new JettyConfigFile(FileUtil.toSystemDependentName(myRequiredPath));
        configFile.setActive(true);
        files.add(configFile);
        myConfigFilesEditor.setFiles(files);
      }
    });
    throw warning;
  }
}
