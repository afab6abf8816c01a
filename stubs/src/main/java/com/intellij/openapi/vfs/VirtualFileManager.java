// Stand-in for the IDE host: URL helpers of the virtual file system.
package com.intellij.openapi.vfs;

public class VirtualFileManager {
  /** The protocol of a URL ("file", "jar"), or null when it has none. */
  public static String extractProtocol(String url) {
    int index = url.indexOf("://");
    return index < 0 ? null : url.substring(0, index);
  }

  private static final VirtualFileManager ourInstance = new VirtualFileManager();
  /** One file system per process: each instance (the application's service too) tells the same listeners. */
  private static final java.util.List<VirtualFileListener> ourListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

  public static VirtualFileManager getInstance() {
    return ourInstance;
  }

  /** The file of a "file://path" URL, or the root of the archive of a "jar://path!/" URL; null when there is none. */
  public VirtualFile findFileByUrl(String url) {
    String protocol = extractProtocol(url);
    String path = protocol == null ? url : url.substring(protocol.length() + "://".length());
    if ("jar".equals(protocol)) {
      String archive = path.endsWith(JarFileSystem.JAR_SEPARATOR) ? path.substring(0, path.length() - JarFileSystem.JAR_SEPARATOR.length()) : path;
      return JarFileSystem.getInstance().getJarRootForLocalFile(LocalFileSystem.getInstance().findFileByPath(archive));
    }
    return "file".equals(protocol) ? LocalFileSystem.getInstance().findFileByPath(path) : null;
  }

  public void addVirtualFileListener(VirtualFileListener listener, com.intellij.openapi.Disposable parentDisposable) {
    ourListeners.add(listener);
    com.intellij.openapi.util.Disposer.register(parentDisposable, () -> ourListeners.remove(listener));
  }

  /** What the host does when it sees files change: tells each listener. */
  public void fireEvent(java.util.function.Consumer<VirtualFileListener> event) {
    ourListeners.forEach(event);
  }
}
