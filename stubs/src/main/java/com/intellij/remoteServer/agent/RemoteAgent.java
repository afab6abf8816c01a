// Stand-in for the IDE host: the interface an agent is reached through.
package com.intellij.remoteServer.agent;

public interface RemoteAgent {
}
