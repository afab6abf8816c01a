// Stand-in for the IDE host: a property of a file changed (its name: VirtualFile.PROP_NAME).
package com.intellij.openapi.vfs;

public class VirtualFilePropertyEvent extends VirtualFileEvent {
  private final String myPropertyName;

  public VirtualFilePropertyEvent(VirtualFile file, String propertyName) {
    super(file);
    myPropertyName = propertyName;
  }

  public String getPropertyName() {
    return myPropertyName;
  }
}
