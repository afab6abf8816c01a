// Stand-in for the IDE host: marks builds the IDE started on its own rather than the user.
package com.intellij.compiler.impl;

import com.intellij.openapi.compiler.CompileScope;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class CompileDriver {
  private static final Set<CompileScope> ourAutomatic = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

  private CompileDriver() {
  }

  public static void setCompilationStartedAutomatically(CompileScope scope) {
    ourAutomatic.add(scope);
  }
}
