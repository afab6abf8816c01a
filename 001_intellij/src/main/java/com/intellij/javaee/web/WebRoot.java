package com.intellij.javaee.web;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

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

  /** The folder, or null when there is none at its URL. */
  public VirtualFile getFile() {
    return VirtualFileManager.getInstance().findFileByUrl(myDirectoryUrl);
  }

  /** The path in the deployed application where the folder's contents go. */
  public String getRelativePath() {
    return myURI;
  }

  public String getURI() {
    return myURI;
  }
}
