// Stand-in for the IDE host: a run configuration's settings that can't run.
package com.intellij.execution.configurations;

public class RuntimeConfigurationError extends RuntimeConfigurationException {
  public RuntimeConfigurationError(String message) {
    super(message);
  }

  public RuntimeConfigurationError(String message, Runnable quickFix) {
    super(message);
    setQuickFix(quickFix);
  }
}
