// Stand-in for the IDE host: an application a cloud agent lists, and whether it runs.
package com.intellij.remoteServer.agent.util;

public interface DeploymentData extends CloudRemoteApplication {
  boolean isStarted();
}
