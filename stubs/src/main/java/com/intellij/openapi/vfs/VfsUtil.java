// Stand-in for the IDE host: URLs of files as library roots (a folder "file://path", a jar "jar://path!/").
package com.intellij.openapi.vfs;

import java.io.File;

public class VfsUtil extends VfsUtilCore {
  public static void saveText(VirtualFile file, String text) throws java.io.IOException {
    java.nio.file.Files.writeString(new File(file.getPath()).toPath(), text);
  }

  public static String getUrlForLibraryRoot(File libraryRoot) {
    String path = libraryRoot.getAbsolutePath().replace(File.separatorChar, '/');
    String name = libraryRoot.getName().toLowerCase();
    if (libraryRoot.isFile() && (name.endsWith(".jar") || name.endsWith(".zip"))) {
      return "jar://" + path + "!/";
    }
    return "file://" + path;
  }
}
