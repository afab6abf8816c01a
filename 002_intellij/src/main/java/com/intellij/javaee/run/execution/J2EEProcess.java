package com.intellij.javaee.run.execution;

import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.serverInstances.J2EEServerInstance;

/**
 * The process handler of a started Java EE run configuration.
 */
public interface J2EEProcess {
  CommonStrategy getCommonStrategy();

  J2EEServerInstance getServerInstance();
}
