package com.intellij.javaee.run.execution;

import com.intellij.javaee.run.configuration.CommonStrategy;

/**
 * The process handler of a started Java EE run configuration.
 */
public interface J2EEProcess {
  CommonStrategy getCommonStrategy();
}
