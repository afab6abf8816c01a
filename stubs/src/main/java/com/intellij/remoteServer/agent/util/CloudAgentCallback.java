// Stand-in for the IDE host: hears whether a cloud agent connected.
package com.intellij.remoteServer.agent.util;

public interface CloudAgentCallback {
  void connected();

  void errorOccurred(String errorMessage);
}
