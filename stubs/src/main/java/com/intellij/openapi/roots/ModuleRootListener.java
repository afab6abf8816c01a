// Stand-in for the IDE host: told when the roots of the project's modules change.
package com.intellij.openapi.roots;

public interface ModuleRootListener {
  void rootsChanged(ModuleRootEvent event);
}
