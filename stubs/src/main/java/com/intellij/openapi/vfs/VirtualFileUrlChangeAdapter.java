// Stand-in for the IDE host: a file listener told of the old and new URL of a file that was renamed or moved.
package com.intellij.openapi.vfs;

public abstract class VirtualFileUrlChangeAdapter implements VirtualFileListener {
  protected abstract void fileUrlChanged(String oldUrl, String newUrl);

  @Override
  public void fileMoved(VirtualFileMoveEvent event) {
    String name = event.getFile().getName();
    fileUrlChanged(event.getOldParent().getUrl() + "/" + name, event.getNewParent().getUrl() + "/" + name);
  }

  @Override
  public void propertyChanged(VirtualFilePropertyEvent event) {
    if (!VirtualFile.PROP_NAME.equals(event.getPropertyName())) return;
    String parent = event.getFile().getParent().getUrl();
    fileUrlChanged(parent + "/" + event.getOldValue(), parent + "/" + event.getNewValue());
  }
}
