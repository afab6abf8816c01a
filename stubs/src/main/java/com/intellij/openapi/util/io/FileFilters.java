// Stand-in for the IDE host: file filters.
package com.intellij.openapi.util.io;

import java.io.FileFilter;

public final class FileFilters {
  private FileFilters() {
  }

  public static FileFilter filesWithExtension(String extension) {
    return file -> file.isFile() && file.getName().endsWith("." + extension);
  }
}
