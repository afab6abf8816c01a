// Stand-in for the IDE host: a change of a file.
package com.intellij.openapi.vfs;

public class VirtualFileEvent {
  private final VirtualFile myFile;

  public VirtualFileEvent(VirtualFile file) {
    myFile = file;
  }

  public VirtualFile getFile() {
    return myFile;
  }
}
