// Stand-in for the IDE host: a node of the run dashboard.
package com.intellij.execution.dashboard;

public interface RunDashboardNode {
}
