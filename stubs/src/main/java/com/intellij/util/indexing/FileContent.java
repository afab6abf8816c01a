// Stand-in for the IDE host: a file with its content, as indexes and detectors see it.
package com.intellij.util.indexing;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class FileContent {
  private final VirtualFile myFile;

  public FileContent(VirtualFile file) {
    myFile = file;
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public CharSequence getContentAsText() {
    try {
      return Files.readString(Path.of(myFile.getPath()));
    }
    catch (IOException e) {
      return "";
    }
  }
}
