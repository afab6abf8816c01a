package com.intellij.javaee.cloudbees.agent;

/**
 * Receives the lines of the remote logs of CloudBees deployments.
 */
public interface CBLogListener {
  void lineLogged(String line, String deploymentName, String kind);
}
