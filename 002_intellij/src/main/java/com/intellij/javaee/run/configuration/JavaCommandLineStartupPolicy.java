package com.intellij.javaee.run.configuration;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.JavaParameters;

/**
 * Starts a local server as a Java process.
 */
public interface JavaCommandLineStartupPolicy {
  JavaParameters createCommandLine(CommonModel commonModel) throws ExecutionException;
}
