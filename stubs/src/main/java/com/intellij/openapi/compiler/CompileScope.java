// Stand-in for the IDE host: what a build covers.
package com.intellij.openapi.compiler;

import com.intellij.openapi.module.Module;

public interface CompileScope {
  Module[] getAffectedModules();
}
