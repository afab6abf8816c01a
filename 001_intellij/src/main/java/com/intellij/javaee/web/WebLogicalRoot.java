package com.intellij.javaee.web;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.LogicalRootType;

/**
 * A web root of a web facet as a logical root of its module.
 */
public class WebLogicalRoot {
  public static final LogicalRootType<WebLogicalRoot> WEB_ROOT_TYPE = LogicalRootType.create("WEB_ROOT");
  private final WebRoot myWebRoot;

  public WebLogicalRoot(WebRoot webRoot) {
    myWebRoot = webRoot;
  }

  public VirtualFile getVirtualFile() {
    return myWebRoot.getFile();
  }
}
