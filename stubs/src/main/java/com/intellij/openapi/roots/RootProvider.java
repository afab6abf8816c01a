// Stand-in for the IDE host: the roots of a library or SDK by kind.
package com.intellij.openapi.roots;

public interface RootProvider {
  String[] getUrls(OrderRootType rootType);
}
