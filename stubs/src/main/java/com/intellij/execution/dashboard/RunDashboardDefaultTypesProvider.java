// Stand-in for the IDE host: names the run configuration types the Services view lists by default.
package com.intellij.execution.dashboard;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;

import java.util.Collection;

public interface RunDashboardDefaultTypesProvider {
  ExtensionPointName<RunDashboardDefaultTypesProvider> EP_NAME = ExtensionPointName.create("com.intellij.runDashboardDefaultTypesProvider");

  Collection<String> getDefaultTypeIds(Project project);
}
