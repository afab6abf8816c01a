/*
 * Makes the run dashboard show WebLogic instance run configurations by default in every project,
 * reporting the instance type's ID as the only default type.
 */
package com.intellij.javaee.weblogic.runDebug.configuration;

import com.intellij.execution.dashboard.RunDashboardDefaultTypesProvider;
import com.intellij.openapi.project.Project;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class WeblogicInstanceRunDashboardDefaultTypesProvider implements RunDashboardDefaultTypesProvider {

  @Override
  public @NotNull Collection<String> getDefaultTypeIds(@NotNull Project project) {
    // The project argument is ignored, and List.of yields an immutable single-element list.
    return List.of(WeblogicInstanceRunConfigurationType.ID);
  }
}
