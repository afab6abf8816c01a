// Stand-in for the IDE host: what a file chooser offers: files with the given extensions.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Arrays;
import java.util.List;

public class FileTypeDescriptor extends FileChooserDescriptor {
  private final String myTitle;
  private final List<String> myExtensions;

  /** Extensions with or without the leading dot. */
  public FileTypeDescriptor(String title, String... extensions) {
    super(true, false, false, false, false, true);
    myTitle = title;
    myExtensions = Arrays.stream(extensions).map(e -> e.startsWith(".") ? e.substring(1) : e).toList();
  }

  @Override
  public String getTitle() {
    return myTitle;
  }

  @Override
  public boolean isFileSelectable(VirtualFile file) {
    if (file == null || file.isDirectory()) return false;
    return myExtensions.contains(FileUtilRt.getExtension(file.getName()));
  }
}
