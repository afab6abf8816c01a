// Stand-in for the IDE host: the state of the Add Framework Support wizard for one module.
package com.intellij.ide.util.frameworkSupport;

import com.intellij.openapi.project.Project;

public interface FrameworkSupportModel {
  Project getProject();
}
