/*
 * Callbacks that CFServerModel fires when its stored values or selected server change.
 */
package com.intellij.javaee.cloudfoundry;

import java.util.EventListener;

public interface CFServerModelListener extends EventListener {
  void appSettingsRangeChanged();

  void appServicesDomainChanged();

  void accountChanged();
}
