// Stand-in for the IDE host: the build step copying resources to the output.
package com.intellij.compiler.impl.resourceCompiler;

import com.intellij.openapi.compiler.Compiler;

public class ResourceCompiler implements Compiler {
  @Override
  public String getDescription() {
    return "Resource compiler";
  }
}
