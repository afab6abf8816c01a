// Stand-in for the IDE host: makes file pointers; here a pointer finds the file by its URL again when asked.
package com.intellij.openapi.vfs.pointers;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

public class VirtualFilePointerManager {
  private static final VirtualFilePointerManager ourInstance = new VirtualFilePointerManager();

  public static VirtualFilePointerManager getInstance() {
    return ourInstance;
  }

  public VirtualFilePointer create(VirtualFile file, Disposable parent, Object listener) {
    String url = file.getUrl();
    return () -> VirtualFileManager.getInstance().findFileByUrl(url);
  }
}
