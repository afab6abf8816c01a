// Stand-in for the IDE host: one dependency of a module.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

public interface OrderEntry {
  /** Its roots of that type (a module made here has none). */
  default String[] getUrls(OrderRootType type) {
    return new String[0];
  }

  default VirtualFile[] getFiles(OrderRootType type) {
    return new VirtualFile[0];
  }
}
