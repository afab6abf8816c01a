package com.intellij.javaee.cloudfoundry.agent.settings;

/**
 * What the cloud offers for the application settings: the memory sizes in megabytes.
 */
public interface CFAppSettingsRange {
  int[] getMemoryChoices();
}
