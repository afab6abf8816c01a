// Stand-in for the IDE host: reads one remote log of a deployment, line by line on a thread of its own, and hands
// each line to the listener. After cutTail (the source restarts and sends the log again), the lines already handed
// on are dropped while they repeat in order.
package com.intellij.remoteServer.agent.util.log;

import com.intellij.remoteServer.agent.util.ILogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public abstract class LogPipe {
  private final String myDeploymentName;
  private final String myLogId;
  private final ILogger myLog;
  private final List<String> myLines = new ArrayList<>();
  private volatile boolean myClosed;
  private int myCutIndex = -1;

  public LogPipe(String deploymentName, String logId, ILogger log) {
    myDeploymentName = deploymentName;
    myLogId = logId;
    myLog = log;
  }

  public void open() {
    InputStream stream = createInputStream(myDeploymentName);
    if (stream == null) return;
    Thread reader = new Thread(() -> {
      try (BufferedReader in = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
        for (String line = in.readLine(); line != null && !myClosed; line = in.readLine()) {
          if (!isCut(line)) getLogListener().lineLogged(line, myDeploymentName, myLogId);
        }
      }
      catch (IOException e) {
        if (!myClosed) myLog.errorEx(e);
      }
    }, "log " + myLogId + " of " + myDeploymentName);
    reader.setDaemon(true);
    reader.start();
  }

  private synchronized boolean isCut(String line) {
    if (myCutIndex >= 0 && myCutIndex < myLines.size() && myLines.get(myCutIndex).equals(line)) {
      myCutIndex++;
      return true;
    }
    myCutIndex = -1;
    myLines.add(line);
    return false;
  }

  public synchronized void cutTail() {
    myCutIndex = 0;
  }

  public void close() {
    myClosed = true;
  }

  public boolean isClosed() {
    return myClosed;
  }

  protected abstract InputStream createInputStream(String deploymentName);

  protected abstract LogListener getLogListener();
}
