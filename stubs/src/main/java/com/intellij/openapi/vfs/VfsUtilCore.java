// Stand-in for the IDE host: path helpers over virtual files.
package com.intellij.openapi.vfs;

public class VfsUtilCore {
  /** The path of a file:// or jar:// URL. */
  public static String urlToPath(String url) {
    int separator = url.indexOf("://");
    return separator < 0 ? url : url.substring(separator + 3);
  }

  public static java.io.File virtualToIoFile(VirtualFile file) {
    return new java.io.File(file.getPath());
  }

  public static String loadText(VirtualFile file) throws java.io.IOException {
    return java.nio.file.Files.readString(virtualToIoFile(file).toPath());
  }

  /** The path of the file below the ancestor, names joined with the separator; "" for the ancestor itself, null when not below it. */
  public static String getRelativePath(VirtualFile file, VirtualFile ancestor, char separator) {
    StringBuilder path = new StringBuilder();
    for (VirtualFile f = file; f != null; f = f.getParent()) {
      if (f.equals(ancestor)) return path.toString();
      path.insert(0, path.length() == 0 ? f.getName() : f.getName() + separator);
    }
    return null;
  }

  public static boolean isAncestor(VirtualFile ancestor, VirtualFile file, boolean strict) {
    for (VirtualFile f = strict ? file.getParent() : file; f != null; f = f.getParent()) {
      if (f.equals(ancestor)) return true;
    }
    return false;
  }

  /** The file at a URL or path relative to the base, or at an absolute URL or path when there is no base; null when there is none. */
  public static VirtualFile findRelativeFile(String uri, VirtualFile base) {
    if (base != null) return base.findFileByRelativePath(uri);
    return VirtualFileManager.extractProtocol(uri) != null ? VirtualFileManager.getInstance().findFileByUrl(uri)
                                                           : LocalFileSystem.getInstance().findFileByPath(uri);
  }
}
