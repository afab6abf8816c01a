/*
 * Read-only view of a deployed application: its name, run state, running instance count, memory,
 * instances and services.
 */
package com.intellij.javaee.cloudfoundry.agent.wrappers;

import java.util.List;

public interface CFApplication {
  String getName();

  boolean isStateRunning();

  int getRunningInstances();

  Integer getMemory();

  Integer getInstances();

  List<String> getServices();
}
