// Stand-in for the IDE host: the cached states of an item that is gone.
package com.intellij.openapi.compiler.generic;

public class GenericCompilerCacheState<Key, SourceState, OutputState> {
}
