// Stand-in for the IDE host: what a file chooser offers: files with the given extensions.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Arrays;
import java.util.List;

public class FileTypeDescriptor {
  private final String myTitle;
  private final List<String> myExtensions;

  /** Extensions with or without the leading dot. */
  public FileTypeDescriptor(String title, String... extensions) {
    myTitle = title;
    myExtensions = Arrays.stream(extensions).map(e -> e.startsWith(".") ? e.substring(1) : e).toList();
  }

  public String getTitle() {
    return myTitle;
  }

  public boolean isFileSelectable(VirtualFile file) {
    if (file == null || file.isDirectory()) return false;
    return myExtensions.contains(FileUtilRt.getExtension(file.getName()));
  }
}
