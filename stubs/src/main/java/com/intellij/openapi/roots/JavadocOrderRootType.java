// Stand-in for the IDE host: the roots of a library's javadoc.
package com.intellij.openapi.roots;

public class JavadocOrderRootType extends OrderRootType {
  private static final JavadocOrderRootType INSTANCE = new JavadocOrderRootType();

  private JavadocOrderRootType() {
    super("JAVADOC");
  }

  public static String[] getUrls(OrderEntry entry) {
    return entry.getUrls(INSTANCE);
  }
}
