// Stand-in for the IDE host: the console tab of a run.
package com.intellij.execution.ui;

public class RunContentDescriptor {
}
