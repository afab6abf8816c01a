// Stand-in for the IDE host: creates the pipes of a deployment's remote logs.
package com.intellij.remoteServer.agent.util.log;

import java.util.List;

public interface LogPipeProvider {
  List<? extends LogPipe> createLogPipes(String deploymentName);
}
