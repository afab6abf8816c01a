/*
 * Agent-side extension that joins deployment and log handling and carries a databases model set
 * and read through it.
 */
package com.intellij.javaee.cloudbees.agent;

import com.intellij.javaee.cloudbees.agent.database.CBDatabasesModel;
import com.intellij.javaee.oss.agent.AgentDeployExtension;
import com.intellij.javaee.oss.cloud.agent.log.LogExtension;

public interface CBAgentExtension extends AgentDeployExtension, LogExtension {
  CBDatabasesModel getDatabasesModel();

  void setDatabasesModel(CBDatabasesModel databasesModel);
}
