// Stand-in for the IDE host: the consoles of a deployment: its messages, and one listener per remote log.
package com.intellij.remoteServer.agent.util;

import com.intellij.remoteServer.agent.util.log.LogListener;

public interface CloudLoggingHandler extends CloudAgentLoggingHandler {
  LogListener getOrCreateLogListener(String pipeName);
}
