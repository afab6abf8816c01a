package com.intellij.javaee.web.facet;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

/**
 * A web root as the facet's settings store it: the folder's URL.
 */
public class WebRootData {
  private final String myDirectoryUrl;

  public WebRootData(String directoryUrl) {
    myDirectoryUrl = directoryUrl;
  }

  /** The folder, or null when there is none at its URL. */
  public VirtualFile findFile() {
    return VirtualFileManager.getInstance().findFileByUrl(myDirectoryUrl);
  }
}
