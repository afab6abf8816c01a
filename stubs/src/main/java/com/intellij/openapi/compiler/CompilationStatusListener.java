// Stand-in for the IDE host: hears that a build of the project ended.
package com.intellij.openapi.compiler;

public interface CompilationStatusListener {
  default void compilationFinished(boolean aborted, int errors, int warnings, CompileContext compileContext) {
  }
}
