// Stand-in for the IDE host: which build steps run.
package com.intellij.openapi.compiler;

public interface CompilerFilter {
  boolean acceptCompiler(Compiler compiler);
}
