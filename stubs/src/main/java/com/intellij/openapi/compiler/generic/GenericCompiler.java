// Stand-in for the IDE host: a build step over targets and their items, made of one instance a build.
package com.intellij.openapi.compiler.generic;

import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.Compiler;

public abstract class GenericCompiler<Key, SourceState, OutputState> implements Compiler {
  public abstract GenericCompilerInstance<?, ? extends CompileItem<Key, SourceState, OutputState>, Key, SourceState, OutputState> createInstance(CompileContext context);
}
