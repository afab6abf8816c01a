// Stand-in for the IDE host: file-name helpers.
package com.intellij.openapi.util.io;

public final class FileUtilRt {
  private FileUtilRt() {
  }

  /** The text after the last dot of the name, "" when there is none. */
  public static String getExtension(String fileName) {
    int dot = fileName.lastIndexOf('.');
    return dot < 0 ? "" : fileName.substring(dot + 1);
  }
}
