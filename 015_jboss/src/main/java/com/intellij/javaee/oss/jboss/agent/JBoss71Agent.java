package com.intellij.javaee.oss.jboss.agent;

import java.io.IOException;

/**
 * The agent of JBoss AS 7.1.0.Final and later, EAP 6 and WildFly: adds a deployment enabled, in one operation.
 */
public class JBoss71Agent extends JBoss7Agent {
  protected void deploy(String deploymentName, String content) throws IOException {
    execute(operation("add", deploymentName, "\"content\":[" + content + "],\"enabled\":true"));
  }
}
