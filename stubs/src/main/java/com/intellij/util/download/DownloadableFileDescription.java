// Stand-in for the IDE host: one file to download, by its URL.
package com.intellij.util.download;

public class DownloadableFileDescription {
  private final String myUrl;

  public DownloadableFileDescription(String url) {
    myUrl = url;
  }

  public String getDownloadUrl() {
    return myUrl;
  }
}
