package com.intellij.javaee.oss.cloud.server.config;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;

/**
 * Edits a configuration of a cloud application (T) within what the cloud offers for it (D).
 */
public abstract class CloudConfigEditor<T, D> extends SettingsEditor<T> {
  public abstract void init(Project project, D configDomain);
}
