package com.intellij.javaee.oss.jboss.admin;

import com.intellij.javaee.oss.agent.AgentProxyFactory;

import java.io.File;
import java.util.List;

/**
 * The admin of JBoss AS 7.1.0.Final and later, EAP 6 and WildFly.
 */
public class JBoss71AdminServerImpl extends JBoss7AdminServerBase {
  private static final String AGENT_CLASS_NAME = "com.intellij.javaee.oss.jboss.agent.JBoss71Agent";

  public JBoss71AdminServerImpl(AgentProxyFactory agentProxyFactory, List<File> libraries, boolean local) throws Exception {
    super(agentProxyFactory, libraries, AGENT_CLASS_NAME, local);
  }
}
