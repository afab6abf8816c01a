// Stand-in for the IDE host: a problem of a run configuration's settings, optionally with a quick fix.
package com.intellij.execution.configurations;

import com.intellij.openapi.options.ConfigurationException;

public class RuntimeConfigurationException extends ConfigurationException {
  private Runnable myQuickFix;

  public RuntimeConfigurationException(String message) {
    super(message);
  }

  public Runnable getQuickFix() {
    return myQuickFix;
  }

  public void setQuickFix(Runnable quickFix) {
    myQuickFix = quickFix;
  }
}
