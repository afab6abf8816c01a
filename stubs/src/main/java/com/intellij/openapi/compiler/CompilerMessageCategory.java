// Stand-in for the IDE host: the kinds of build messages.
package com.intellij.openapi.compiler;

public enum CompilerMessageCategory {
  ERROR, WARNING, INFORMATION, STATISTICS
}
