// Stand-in for the IDE host: a state that never changes.
package com.intellij.openapi.compiler.generic;

public final class DummyPersistentState {
  public static final DummyPersistentState INSTANCE = new DummyPersistentState();
}
