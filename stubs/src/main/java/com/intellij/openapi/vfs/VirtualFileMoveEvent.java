// Stand-in for the IDE host: a file moved to another folder.
package com.intellij.openapi.vfs;

public class VirtualFileMoveEvent extends VirtualFileEvent {
  public VirtualFileMoveEvent(VirtualFile file) {
    super(file);
  }
}
