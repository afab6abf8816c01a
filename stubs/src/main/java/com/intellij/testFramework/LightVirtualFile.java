// Stand-in for the IDE host: a file held in memory, of a given type.
package com.intellij.testFramework;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

public class LightVirtualFile extends VirtualFile {
  private final String myName;
  private final FileType myFileType;
  private final CharSequence myContent;

  public LightVirtualFile(String name, FileType fileType, CharSequence content) {
    myName = name;
    myFileType = fileType;
    myContent = content;
  }

  public String getName() {
    return myName;
  }

  public String getPath() {
    return "/" + myName;
  }

  public boolean isDirectory() {
    return false;
  }

  public boolean isValid() {
    return true;
  }

  public VirtualFile getParent() {
    return null;
  }

  public VirtualFile[] getChildren() {
    return new VirtualFile[0];
  }

  @Override
  public byte[] contentsToByteArray() {
    // Always UTF-8 in this stub, whereas the IDE's class encodes the content with the file's
    // charset.
    return myContent.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
  }

  @Override
  public FileType getFileType() {
    return myFileType;
  }
}
