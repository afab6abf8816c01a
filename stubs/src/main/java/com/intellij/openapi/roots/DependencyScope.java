// Stand-in for the IDE host: when a module dependency is on the class path.
package com.intellij.openapi.roots;

public enum DependencyScope {
  COMPILE, TEST, PROVIDED
}
