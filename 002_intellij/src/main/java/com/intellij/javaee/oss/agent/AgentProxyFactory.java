package com.intellij.javaee.oss.agent;

import java.io.File;
import java.util.List;

/**
 * Loads an agent class over a class path and gives access to it through its interface.
 */
public interface AgentProxyFactory {
  /**
   * @param classPath      jars and folders the agent's class loader reads, besides the plug-in's own classes
   * @param agentInterface the interface the agent class implements; the proxy implements it
   * @param agentClassName the agent class, created through its no-argument constructor
   */
  <T> T createAgentProxy(List<File> classPath, Class<T> agentInterface, String agentClassName) throws Exception;
}
