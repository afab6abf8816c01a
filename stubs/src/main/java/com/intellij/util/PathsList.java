// Stand-in for the IDE host: a class path, as a list of paths.
package com.intellij.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PathsList {
  private final List<String> myPaths = new ArrayList<>();

  public void add(String path) {
    myPaths.add(path);
  }

  public void addAllFiles(List<File> files) {
    files.forEach(file -> add(file.getAbsolutePath()));
  }

  public List<String> getPathList() {
    return new ArrayList<>(myPaths);
  }

  public String getPathsString() {
    return String.join(File.pathSeparator, myPaths);
  }
}
