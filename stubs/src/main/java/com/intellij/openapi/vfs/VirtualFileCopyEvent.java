// Stand-in for the IDE host: a file copied to another folder.
package com.intellij.openapi.vfs;

public class VirtualFileCopyEvent extends VirtualFileEvent {
  public VirtualFileCopyEvent(VirtualFile file) {
    super(file);
  }
}
