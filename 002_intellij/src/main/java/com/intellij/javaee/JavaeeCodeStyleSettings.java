package com.intellij.javaee;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;

/**
 * The project's naming of new Java EE elements: the prefix and suffix of new filters' names.
 */
public class JavaeeCodeStyleSettings {
  public String FILTER_NAME_PREFIX = "";
  public String FILTER_NAME_SUFFIX = "";

  public static JavaeeCodeStyleSettings getInstance(Project project) {
    return ServiceManager.getService(project, JavaeeCodeStyleSettings.class);
  }
}
