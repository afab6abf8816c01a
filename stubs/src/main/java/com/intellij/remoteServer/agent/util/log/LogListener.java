// Stand-in for the IDE host: receives the lines of a deployment's remote log.
package com.intellij.remoteServer.agent.util.log;

public interface LogListener {
  void lineLogged(String line, String deploymentName, String kind);
}
