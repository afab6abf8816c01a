package com.intellij.javaee.module.components;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The file system of the Java EE model's elements opened as files: each file made is found again by its path.
 */
public class FrameworkVirtualFileSystem {
  private static final FrameworkVirtualFileSystem ourJ2EEInstance = new FrameworkVirtualFileSystem();
  private final Map<String, VirtualFile> myFiles = new ConcurrentHashMap<>();

  public static FrameworkVirtualFileSystem getJ2EEInstance() {
    return ourJ2EEInstance;
  }

  /** The file made for the path; null when none was. */
  public VirtualFile findFileByPath(String path) {
    return myFiles.get(path);
  }

  void addFile(VirtualFile file) {
    myFiles.putIfAbsent(file.getPath(), file);
  }
}
