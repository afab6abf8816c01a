// Stand-in for the IDE host: path helpers; the jar or class folder a class was loaded from.
package com.intellij.util;

import java.io.File;

public final class PathUtil {
  private PathUtil() {
  }

  /** The path with "." and ".." steps and doubled slashes taken out; null when ".." leads above its start. */
  public static String getCanonicalPath(String path) {
    java.util.Deque<String> names = new java.util.ArrayDeque<>();
    for (String name : path.split("/")) {
      if (name.isEmpty() || name.equals(".")) continue;
      if (!name.equals("..")) names.addLast(name);
      else if (names.pollLast() == null) return null;
    }
    return (path.startsWith("/") ? "/" : "") + String.join("/", names);
  }

  /** The local path of a path that may end in the "!/" of a jar's root. */
  public static String getLocalPath(String path) {
    return path.endsWith("!/") ? path.substring(0, path.length() - 2) : path;
  }

  public static String getJarPathForClass(Class<?> aClass) {
    try {
      return new File(aClass.getProtectionDomain().getCodeSource().getLocation().toURI()).getAbsolutePath();
    }
    catch (Exception e) {
      throw new IllegalStateException("no class root of " + aClass.getName(), e);
    }
  }
}
