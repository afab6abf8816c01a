// Stand-in for the IDE host: a root listener that does nothing unless overridden.
package com.intellij.openapi.roots;

public abstract class ModuleRootAdapter implements ModuleRootListener {
  @Override
  public void rootsChanged(ModuleRootEvent event) {
  }
}
