// Stand-in for the IDE host: the files excluded from validation; none here.
package com.intellij.openapi.compiler.options;

import com.intellij.openapi.vfs.VirtualFile;

public class ExcludesConfiguration {
  public boolean isExcluded(VirtualFile file) {
    return false;
  }
}
