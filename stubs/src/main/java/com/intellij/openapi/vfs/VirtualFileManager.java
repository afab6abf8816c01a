// Stand-in for the IDE host: URL helpers of the virtual file system.
package com.intellij.openapi.vfs;

public class VirtualFileManager {
  /** The protocol of a URL ("file", "jar"), or null when it has none. */
  public static String extractProtocol(String url) {
    int index = url.indexOf("://");
    return index < 0 ? null : url.substring(0, index);
  }
}
