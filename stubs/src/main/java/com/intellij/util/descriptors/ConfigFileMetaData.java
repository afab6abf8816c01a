// Stand-in for the IDE host: describes a kind of descriptor file of a facet (its title, file name and folder).
package com.intellij.util.descriptors;

public class ConfigFileMetaData {
  private final String myTitle;
  private final String myFileName;
  private final String myDirectoryPath;
  private final ConfigFileVersion[] myVersions;

  public ConfigFileMetaData(String title, String fileName, String directoryPath, ConfigFileVersion... versions) {
    myTitle = title;
    myFileName = fileName;
    myDirectoryPath = directoryPath;
    myVersions = versions;
  }

  /** The newest of the versions given, null when none is. */
  public ConfigFileVersion getDefaultVersion() {
    return myVersions.length == 0 ? null : myVersions[myVersions.length - 1];
  }

  public ConfigFileVersion[] getVersions() {
    return myVersions;
  }

  public String getTitle() {
    return myTitle;
  }

  public String getFileName() {
    return myFileName;
  }

  public String getDirectoryPath() {
    return myDirectoryPath;
  }
}
