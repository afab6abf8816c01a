package com.intellij.javaee.oss.jetty.server;

import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the config files to list for a Jetty home: the ones already listed, those start.ini makes active
 * ({@link #scanIni}), those found in the home ({@link #scanDir}) and extra paths. Paths under the home are kept
 * relative to it.
 */
public abstract class JettyConfigFilesCollector {
  private final String myHome;
  private final List<JettyConfigFile> myConfigFiles;
  private final String myExtension;

  /**
   * @param existingConfigFiles the listed files, taken over as they are; null for none
   * @param extension the extension of the files {@link #scanDir} lists, e.g. ".mod"
   */
  public JettyConfigFilesCollector(String home, List<JettyConfigFile> existingConfigFiles, String extension) {
    myHome = home;
    myConfigFiles = existingConfigFiles == null ? new ArrayList<JettyConfigFile>() : new ArrayList<JettyConfigFile>(existingConfigFiles);
    myExtension = extension;
  }

  public String getHome() {
    return myHome;
  }

  public abstract void scanIni();

  /**
   * @return the config files of the home, or null when there are none to find
   */
  protected abstract File[] doScanDir();

  public void scanDir() {
    final File[] files = doScanDir();
    if (files == null) {
      return;
    }
    for (File file : files) {
      if (file.getName().endsWith(myExtension)) {
        getOrCreateConfigFile(getHomeRelativePath(file));
      }
    }
  }

  public void addPaths(List<String> paths) {
    for (String path : paths) {
      getOrCreateConfigFile(path);
    }
  }

  /**
   * The listed file with the path (compared in either separator form), or a new inactive one added to the list.
   */
  public JettyConfigFile getOrCreateConfigFile(String path) {
    final String independentPath = FileUtil.toSystemIndependentName(path);
    for (JettyConfigFile configFile : myConfigFiles) {
      if (FileUtil.toSystemIndependentName(configFile.getPath()).equals(independentPath)) {
        return configFile;
      }
    }
    final JettyConfigFile result = new JettyConfigFile(FileUtil.toSystemDependentName(path));
    myConfigFiles.add(result);
    return result;
  }

  public void updateEditor(JettyConfigFilesEditor editor) {
    editor.setFiles(myConfigFiles);
  }

  private String getHomeRelativePath(File file) {
    final String homePath = FileUtil.toSystemIndependentName(new File(myHome).getAbsolutePath()) + "/";
    final String filePath = FileUtil.toSystemIndependentName(file.getAbsolutePath());
    return FileUtil.toSystemDependentName(filePath.startsWith(homePath) ? filePath.substring(homePath.length()) : filePath);
  }
}
