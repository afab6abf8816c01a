// Stand-in for the IDE host: a version of a set of files to download.
package com.intellij.util.download;

import java.util.List;

public class DownloadableFileSetDescription {
  private final String myVersion;
  private final List<DownloadableFileDescription> myFiles;

  public DownloadableFileSetDescription(String version, List<DownloadableFileDescription> files) {
    myVersion = version;
    myFiles = files;
  }

  public String getVersionString() {
    return myVersion;
  }

  public List<DownloadableFileDescription> getFiles() {
    return myFiles;
  }
}
