package com.intellij.javaee.web;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * A folder of a web facet and the path ("/", "/WEB-INF"...) where its contents are deployed.
 */
public class WebRoot {
  private final String myDirectoryUrl;
  private final String myURI;

  public WebRoot(String directoryUrl, String uri) {
    myDirectoryUrl = directoryUrl;
    myURI = uri;
  }

  /** The folder, or null when it does not exist (or its URL is not a local one). */
  public VirtualFile getFile() {
    String prefix = "file://";
    return myDirectoryUrl.startsWith(prefix) ? LocalFileSystem.getInstance().findFileByPath(myDirectoryUrl.substring(prefix.length())) : null;
  }

  public String getURI() {
    return myURI;
  }
}
