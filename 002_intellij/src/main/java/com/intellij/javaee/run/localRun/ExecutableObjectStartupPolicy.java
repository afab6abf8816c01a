package com.intellij.javaee.run.localRun;

import com.intellij.execution.ExecutionException;
import com.intellij.javaee.run.configuration.CommonModel;

import java.util.List;

/**
 * Starts and stops a local server through the server's own executables (start and stop scripts); each server
 * integration gives its own.
 */
public interface ExecutableObjectStartupPolicy {
  /**
   * The command that starts the configuration's server: its start script, then the script's arguments.
   */
  List<String> createStartupCommand(CommonModel commonModel) throws ExecutionException;
}
