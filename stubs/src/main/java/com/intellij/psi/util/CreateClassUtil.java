// Stand-in for the IDE host: splits and joins qualified class names.
package com.intellij.psi.util;

public final class CreateClassUtil {
  public static String extractPackage(String fqName) {
    int dot = fqName.lastIndexOf('.');
    return dot < 0 ? "" : fqName.substring(0, dot);
  }

  public static String extractClassName(String fqName) {
    return fqName.substring(fqName.lastIndexOf('.') + 1);
  }

  public static String makeFQName(String packageName, String className) {
    return packageName.isEmpty() ? className : packageName + "." + className;
  }
}
