// Stand-in for the IDE host: marks a run configuration that has no default Debug action.
package com.intellij.execution.configurations;

public interface RunConfigurationWithSuppressedDefaultDebugAction {
}
