// Stand-in for the IDE host: marks builds the IDE started on its own rather than the user; no build here reads the mark.
package com.intellij.compiler.impl;

import com.intellij.openapi.compiler.CompileScope;

public final class CompileDriver {
  private CompileDriver() {
  }

  /** Only the host's own build would read the mark; none runs here, so there is nothing to keep. */
  public static void setCompilationStartedAutomatically(CompileScope scope) {
  }
}
