// Stand-in for the IDE host: a file or folder of the file system (see LocalFileSystem for the one kind here).
package com.intellij.openapi.vfs;

public abstract class VirtualFile {
  public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];

  public java.io.InputStream getInputStream() throws java.io.IOException {
    return new java.io.FileInputStream(getPath());
  }

  public abstract String getName();

  public abstract String getPath();

  public abstract boolean isDirectory();

  public abstract boolean isValid();

  public abstract VirtualFile getParent();

  public abstract VirtualFile[] getChildren();

  /** "file://path", or "jar://archive!/entry" for a file inside an archive. */
  public String getUrl() {
    return (getPath().contains(JarFileSystem.JAR_SEPARATOR) ? "jar://" : "file://") + getPath();
  }

  public static final String PROP_NAME = "name";

  public byte[] contentsToByteArray() throws java.io.IOException {
    return java.nio.file.Files.readAllBytes(java.nio.file.Path.of(getPath()));
  }

  public boolean isWritable() {
    return new java.io.File(getPath()).canWrite();
  }

  /**
   * The requestor is ignored and no VirtualFileListener is told, whereas the host fires a deletion
   * event. A folder that is not empty makes Files.delete throw.
   */
  public void delete(Object requestor) throws java.io.IOException {
    java.nio.file.Files.delete(java.nio.file.Path.of(getPath()));
  }

  public long getTimeStamp() {
    return new java.io.File(getPath()).lastModified();
  }

  public String getExtension() {
    int dot = getName().lastIndexOf('.');
    return dot < 0 ? null : getName().substring(dot + 1);
  }

  public String getNameWithoutExtension() {
    int dot = getName().lastIndexOf('.');
    return dot < 0 ? getName() : getName().substring(0, dot);
  }

  /**
   * This keeps the '/' separators of getPath, whereas the host gives a local file's path in the
   * system-dependent form.
   */
  public String getPresentableUrl() {
    return getPath();
  }

  public boolean isInLocalFileSystem() {
    return !getPath().contains(JarFileSystem.JAR_SEPARATOR);
  }

  public com.intellij.openapi.fileTypes.FileType getFileType() {
    return com.intellij.openapi.fileTypes.FileTypeManager.getInstance().getFileTypeByFileName(getName());
  }

  public VirtualFile findChild(String name) {
    for (VirtualFile child : getChildren()) {
      if (child.getName().equals(name)) return child;
    }
    return null;
  }

  public VirtualFile findFileByRelativePath(String relativePath) {
    VirtualFile file = this;
    for (String name : relativePath.split("/")) {
      if (file == null) return null;
      if (name.isEmpty() || name.equals(".")) continue;
      file = name.equals("..") ? file.getParent() : file.findChild(name);
    }
    return file;
  }

  @Override
  public String toString() {
    return getPath();
  }
}
