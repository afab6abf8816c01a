// Stand-in for the IDE host: a descriptor file of a facet (its kind and URL).
package com.intellij.util.descriptors;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

public record ConfigFile(ConfigFileMetaData getMetaData, String getUrl) {
  /** The file, or null when there is none at the URL. */
  public VirtualFile getVirtualFile() {
    return VirtualFileManager.getInstance().findFileByUrl(getUrl);
  }
}
