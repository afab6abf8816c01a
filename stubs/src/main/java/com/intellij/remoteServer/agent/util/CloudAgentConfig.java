// Stand-in for the IDE host: the account settings a cloud agent connects with.
package com.intellij.remoteServer.agent.util;

public interface CloudAgentConfig {
}
