// Stand-in for the IDE host: a file that may not exist yet.
package com.intellij.openapi.vfs;

import java.io.File;
import java.io.IOException;

public class VirtualFileWrapper {
  private final File myFile;

  public VirtualFileWrapper(File file) {
    myFile = file;
  }

  public File getFile() {
    return myFile;
  }

  /** The file, created first when asked and absent; null when it isn't there. */
  public VirtualFile getVirtualFile(boolean createIfNotExist) {
    try {
      if (createIfNotExist && !myFile.exists() && (myFile.getParentFile().mkdirs() || true)) myFile.createNewFile();
    }
    catch (IOException e) {
      return null;
    }
    return LocalFileSystem.getInstance().findFileByIoFile(myFile);
  }
}
