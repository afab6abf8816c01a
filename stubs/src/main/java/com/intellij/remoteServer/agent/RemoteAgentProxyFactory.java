// Stand-in for the IDE host: creates an agent over a class path and gives access to it through its interface.
package com.intellij.remoteServer.agent;

import java.io.File;
import java.util.List;

public interface RemoteAgentProxyFactory {
  <T> T createProxy(List<File> classPath, Class<T> agentInterface, String agentClassName) throws Exception;
}
