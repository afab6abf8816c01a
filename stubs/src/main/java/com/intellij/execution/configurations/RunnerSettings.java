// Stand-in for the IDE host: settings of a program runner for one configuration.
package com.intellij.execution.configurations;

public interface RunnerSettings {
}
