// Stand-in for the IDE host: a way of running a configuration (Run, Debug).
package com.intellij.execution;

public abstract class Executor {
  public abstract String getId();

  @Override
  public String toString() {
    return getId();
  }
}
