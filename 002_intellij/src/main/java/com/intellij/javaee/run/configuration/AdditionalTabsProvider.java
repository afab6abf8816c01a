package com.intellij.javaee.run.configuration;

import com.intellij.execution.configurations.AdditionalTabComponentManager;
import com.intellij.execution.process.ProcessHandler;

/**
 * A server model that adds tabs of its own to the console of a run.
 */
public interface AdditionalTabsProvider {
  void createAdditionalTabs(AdditionalTabComponentManager manager, ProcessHandler processHandler);
}
