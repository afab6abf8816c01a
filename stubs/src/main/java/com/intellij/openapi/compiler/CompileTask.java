// Stand-in for the IDE host: a task run before or after a build; false stops the build.
package com.intellij.openapi.compiler;

public interface CompileTask {
  boolean execute(CompileContext context);
}
