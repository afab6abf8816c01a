/*
 * Routes the three RunManagerListener callbacks into one check, so a subclass's
 * serverConfigurationChanged runs once for each added, removed or changed configuration that is a
 * CommonStrategy. Configurations of any other kind never reach it.
 */
package com.intellij.javaee.view;

import com.intellij.execution.RunManagerListener;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.javaee.run.configuration.CommonStrategy;

/**
 * Hears of server run configurations added, removed or changed.
 */
public abstract class ServerConfigurationsListener implements RunManagerListener {
  @Override
  public void runConfigurationAdded(RunnerAndConfigurationSettings settings) {
    configurationChanged(settings);
  }

  @Override
  public void runConfigurationRemoved(RunnerAndConfigurationSettings settings) {
    configurationChanged(settings);
  }

  @Override
  public void runConfigurationChanged(RunnerAndConfigurationSettings settings) {
    configurationChanged(settings);
  }

  private void configurationChanged(RunnerAndConfigurationSettings settings) {
    if (settings.getConfiguration() instanceof CommonStrategy) {
      serverConfigurationChanged();
    }
  }

  /**
   * No argument is passed, so an implementation must look up the current server configurations
   * itself.
   */
  protected abstract void serverConfigurationChanged();
}
