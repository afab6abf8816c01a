// Stand-in for the IDE host: describes a kind of descriptor file of a facet (its title, file name and folder).
package com.intellij.util.descriptors;

public class ConfigFileMetaData {
  private final String myTitle;
  private final String myFileName;
  private final String myDirectoryPath;

  public ConfigFileMetaData(String title, String fileName, String directoryPath) {
    myTitle = title;
    myFileName = fileName;
    myDirectoryPath = directoryPath;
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
