// Stand-in for the IDE host: what a build covers.
package com.intellij.openapi.compiler;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;

public interface CompileScope extends UserDataHolder {
  Module[] getAffectedModules();

  /** The files of the type the build covers; the stand-in lists none. */
  default VirtualFile[] getFiles(FileType fileType, boolean inSourceOnly) {
    return new VirtualFile[0];
  }
}
