// Stand-in for the IDE host: one item of a generic build step, with its source and output states.
package com.intellij.openapi.compiler.generic;

public abstract class CompileItem<Key, SourceState, OutputState> {
  public abstract Key getKey();

  public abstract boolean isSourceUpToDate(SourceState state);

  public abstract SourceState computeSourceState();

  public abstract boolean isOutputUpToDate(OutputState state);

  public abstract OutputState computeOutputState();
}
