// Stand-in for the IDE host: a file with its content, as indexes and detectors see it.
package com.intellij.util.indexing;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;

public class FileContent {
  private final VirtualFile myFile;
  private final Project myProject;

  public FileContent(VirtualFile file) {
    this(file, null);
  }

  public FileContent(VirtualFile file, Project project) {
    myFile = file;
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }

  public FileType getFileType() {
    return myFile.getFileType();
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public CharSequence getContentAsText() {
    try {
      // The text is always decoded as UTF-8 here, where the IDE uses the file's charset; a read
      // failure gives empty text.
      return new String(myFile.contentsToByteArray(), java.nio.charset.StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      return "";
    }
  }
}
