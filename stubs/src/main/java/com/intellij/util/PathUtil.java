// Stand-in for the IDE host: the jar or class folder a class was loaded from.
package com.intellij.util;

import java.io.File;

public final class PathUtil {
  private PathUtil() {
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
