// Stand-in for the IDE host: the open log pipes of an agent, by deployment name.
package com.intellij.remoteServer.agent.util.log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogAgentManager {
  private final Map<String, List<LogPipe>> myPipes = new HashMap<>();

  public synchronized void startListeningLog(String deploymentName, LogPipeProvider provider) {
    stopListeningLog(deploymentName);
    List<LogPipe> pipes = new ArrayList<>(provider.createLogPipes(deploymentName));
    myPipes.put(deploymentName, pipes);
    for (LogPipe pipe : pipes) {
      pipe.open();
    }
  }

  public synchronized void startOrContinueListeningLog(String deploymentName, LogPipeProvider provider) {
    if (!myPipes.containsKey(deploymentName)) {
      startListeningLog(deploymentName, provider);
    }
  }

  public synchronized void stopListeningLog(String deploymentName) {
    List<LogPipe> pipes = myPipes.remove(deploymentName);
    if (pipes != null) {
      pipes.forEach(LogPipe::close);
    }
  }

  public synchronized void stopListeningAllLogs() {
    for (String deploymentName : new ArrayList<>(myPipes.keySet())) {
      stopListeningLog(deploymentName);
    }
  }
}
