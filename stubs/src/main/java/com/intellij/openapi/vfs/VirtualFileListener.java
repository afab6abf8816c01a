// Stand-in for the IDE host: told of the changes of files.
package com.intellij.openapi.vfs;

public interface VirtualFileListener {
  default void fileCreated(VirtualFileEvent event) {
  }

  default void fileDeleted(VirtualFileEvent event) {
  }

  default void fileMoved(VirtualFileMoveEvent event) {
  }

  default void fileCopied(VirtualFileCopyEvent event) {
  }

  default void propertyChanged(VirtualFilePropertyEvent event) {
  }

  default void contentsChanged(VirtualFileEvent event) {
  }
}
