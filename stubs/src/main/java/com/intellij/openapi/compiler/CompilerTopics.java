// Stand-in for the IDE host: the build's topics on a project's message bus.
package com.intellij.openapi.compiler;

import com.intellij.util.messages.Topic;

public final class CompilerTopics {
  public static final Topic<CompilationStatusListener> COMPILATION_STATUS = new Topic<>("compilation status", CompilationStatusListener.class);

  private CompilerTopics() {
  }
}
