/*
 * Streams one deployment log by tailing it from BeesClient on a background thread into a piped
 * stream that the LogPipe base class reads. createInputStream makes the pipe pair and starts the
 * thread, which calls tailLog again after each return or error and runs cutTail between rounds
 * until isClosed reports true. close shuts the output end, so further writes from the tail thread
 * fail.
 */
package com.intellij.javaee.cloudbees.agent;

import com.cloudbees.api.BeesClient;
import com.intellij.javaee.util.ILogger;
import com.intellij.remoteServer.agent.util.log.LogPipe;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public abstract class CBLogPipeBase extends LogPipe {
  private final BeesClient myClient;
  private final String myClientKind;
  private final ILogger myLog;
  /**
   * Null until createInputStream runs; the tail thread writes to it and close shuts it.
   */
  private OutputStream myOutputStream;

  public CBLogPipeBase(BeesClient client, ILogger log, String deploymentName, String logId, String clientLogKind) {
    super(deploymentName, logId, log);
    myClient = client;
    myClientKind = clientLogKind;
    myLog = log;
  }

  @Override
  protected InputStream createInputStream(final String deploymentName) {
    InputStream result;
    try {
      PipedInputStream inputStream = new PipedInputStream();
      myOutputStream = new PipedOutputStream(inputStream);
      new Thread() {
        @Override
        public void run() {
          // tailLog is restarted each time it returns or throws, so a dropped connection resumes
          // instead of ending the stream.
          while (!isClosed()) {
            try {
              myClient.tailLog(deploymentName, myClientKind, myOutputStream);
            }
            catch (Exception e) {
              myLog.errorEx(e);
            }
            myLog.debug("tail to cut for: " + deploymentName);
            cutTail();
          }
        }
      }.start();
      result = inputStream;
    }
    catch (IOException e) {
      myLog.errorEx(e);
      // If the pipe cannot be created, no thread starts and the caller gets a null stream.
      result = null;
    }

    return result;
  }

  @Override
  public void close() {
    super.close();
    try {
      if (myOutputStream != null) {
        myOutputStream.close();
      }
    }
    catch (IOException e) {
      myLog.debugEx(e);
    }
  }
}
