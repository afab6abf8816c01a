// Stand-in for the IDE host: a build step that checks files and writes no output.
package com.intellij.openapi.compiler;

public interface Validator extends Compiler {
}
