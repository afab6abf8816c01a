// Stand-in for the IDE host: the console a cloud agent prints a deployment's messages to.
package com.intellij.remoteServer.agent.util;

public interface CloudAgentLoggingHandler {
  void println(String message);
}
