// Stand-in for the IDE host: the local file system, each VirtualFile over a java.io.File.
package com.intellij.openapi.vfs;

import java.io.File;
import java.util.Arrays;

public class LocalFileSystem {
  private static final LocalFileSystem ourInstance = new LocalFileSystem();

  public static LocalFileSystem getInstance() {
    return ourInstance;
  }

  public VirtualFile findFileByIoFile(File file) {
    return file.exists() ? new IoFile(file.getAbsoluteFile()) : null;
  }

  /**
   * No files are cached here, so nothing needs refreshing. This does the same as findFileByIoFile,
   * which checks the disk on each call.
   */
  public VirtualFile refreshAndFindFileByIoFile(File file) {
    return findFileByIoFile(file);
  }

  public VirtualFile findFileByPath(String path) {
    return findFileByIoFile(new File(path));
  }

  private static final class IoFile extends VirtualFile {
    private final File myFile;

    private IoFile(File file) {
      myFile = file;
    }

    @Override
    public String getName() {
      return myFile.getName();
    }

    @Override
    public String getPath() {
      return myFile.getPath().replace(File.separatorChar, '/');
    }

    @Override
    public boolean isDirectory() {
      return myFile.isDirectory();
    }

    @Override
    public boolean isValid() {
      return myFile.exists();
    }

    @Override
    public VirtualFile getParent() {
      File parent = myFile.getParentFile();
      return parent == null ? null : new IoFile(parent);
    }

    @Override
    public VirtualFile[] getChildren() {
      File[] files = myFile.listFiles();
      if (files == null) return new VirtualFile[0];
      Arrays.sort(files);
      return Arrays.stream(files).map(IoFile::new).toArray(VirtualFile[]::new);
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof IoFile && ((IoFile)o).myFile.equals(myFile);
    }

    @Override
    public int hashCode() {
      return myFile.hashCode();
    }
  }
}
