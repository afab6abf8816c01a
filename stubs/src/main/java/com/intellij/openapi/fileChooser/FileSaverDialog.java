// Stand-in for the IDE host: a dialog choosing where to save a file; null when cancelled.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileWrapper;

public interface FileSaverDialog {
  VirtualFileWrapper save(VirtualFile baseDir, String filename);
}
