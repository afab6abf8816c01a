// Stand-in for the IDE host: hears the errors of a cloud agent's call.
package com.intellij.remoteServer.agent.util;

public interface CloudAgentErrorHandler {
  void onError(String message);
}
