// Stand-in for the IDE host: an application on a cloud account.
package com.intellij.remoteServer.agent.util;

public interface CloudRemoteApplication {
  String getName();
}
