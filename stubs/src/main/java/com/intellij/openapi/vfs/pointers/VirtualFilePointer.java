// Stand-in for the IDE host: a pointer to a file by its URL, which finds the file again while it exists.
package com.intellij.openapi.vfs.pointers;

import com.intellij.openapi.vfs.VirtualFile;

public interface VirtualFilePointer {
  VirtualFile getFile();
}
