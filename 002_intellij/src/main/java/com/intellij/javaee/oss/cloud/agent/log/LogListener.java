/*
 * Narrows the remote-server log listener to this package and supplies NULL, a listener that
 * discards every line.
 */
package com.intellij.javaee.oss.cloud.agent.log;

public interface LogListener extends com.intellij.remoteServer.agent.util.log.LogListener {
  LogListener NULL = new LogListener() {
    @Override
    public void lineLogged(String line, String deploymentName, String kind) {
    }
  };
}
