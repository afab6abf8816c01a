// Stand-in for the IDE host: a runner that starts run profiles for an executor; the host hands it to the state it executes.
package com.intellij.execution.runners;

public interface ProgramRunner {
}
