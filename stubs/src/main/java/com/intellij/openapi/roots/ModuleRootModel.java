// Stand-in for the IDE host: the dependencies of a module.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;

public interface ModuleRootModel {
  Module getModule();

  OrderEntry[] getOrderEntries();

  /** URLs of the module's source roots; test source roots only when asked for. */
  String[] getSourceRootUrls(boolean includingTests);

  String[] getContentRootUrls();
}
