// Stand-in for the IDE host: one step of a build.
package com.intellij.openapi.compiler;

public interface Compiler {
  String getDescription();
}
