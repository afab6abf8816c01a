// Stand-in for the IDE host: the run console that takes additional tabs.
package com.intellij.execution.configurations;

public interface AdditionalTabComponentManager {
}
