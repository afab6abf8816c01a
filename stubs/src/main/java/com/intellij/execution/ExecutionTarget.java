// Stand-in for the IDE host: where a configuration runs; here always this machine.
package com.intellij.execution;

public abstract class ExecutionTarget {
}
