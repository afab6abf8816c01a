package com.intellij.javaee.openshift.agent.cloud.os3;

/**
 * A new project: its name, display name and description.
 */
public interface OS3ProjectRequestConfig {
  String getName();

  String getDisplayName();

  String getDescription();
}
