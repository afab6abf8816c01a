/*
 * Routes log lines reported for deployments into one console tab per deployment. The constructor
 * creates an in-memory pipe for each deployment, keyed by the server model's deployment name;
 * createTabs hands each pipe's reader end to a log console, and lineLogged writes to the matching
 * writer end. Both the writes and the final close are queued on one executor instead of running on
 * the caller's thread. The name passed with each logged line has to match a key made at
 * construction, or the line is dropped.
 */
package com.intellij.javaee.cloudbees;

import com.intellij.diagnostic.logging.LogConsoleManager;
import com.intellij.execution.configurations.AdditionalTabComponentManager;
import com.intellij.javaee.cloudbees.agent.CBLogListener;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.util.FinalTask;
import com.intellij.javaee.util.SequentialTaskExecutor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Key;

import java.io.IOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.util.HashMap;
import java.util.Map;

public class CBLogManager implements CBLogListener {

  private static final Logger LOG = Logger.getInstance("#" + CBLogManager.class.getName());

  public static final Key<CBLogManager> KEY = Key.create("LOG_MANAGER_KEY");

  private final CBServerModel myServerModel;
  private final Map<String, LogPipe> myDeploymentName2Pipe;
  private final SequentialTaskExecutor myPipeExecutor;

  public CBLogManager(CBServerModel serverModel) {
    myServerModel = serverModel;

    myDeploymentName2Pipe = new HashMap<String, LogPipe>();
    // An IOException while creating a pipe is logged and ends the loop, so later deployments get
    // no pipe, and their lines are logged at info level and dropped.
    try {
      for (DeploymentModel deployment : serverModel.getCommonModel().getDeploymentModels()) {
        String deploymentName = serverModel.getDeploymentName(deployment);
        myDeploymentName2Pipe.put(deploymentName, new LogPipe(deployment));
      }
    }
    catch (IOException e) {
      LOG.error(e);
    }

    myPipeExecutor = new SequentialTaskExecutor();
  }

  public void createTabs(AdditionalTabComponentManager tabComponentManager) {
    // The cast assumes the tab manager also implements LogConsoleManager.
    for (Map.Entry<String, LogPipe> deploymentName2pipe : myDeploymentName2Pipe.entrySet()) {
      deploymentName2pipe.getValue().createConsole((LogConsoleManager)tabComponentManager);
    }
  }

  public void lineLogged(String line, final String deploymentName, String kind) {
    // Example: kind error with the line boom becomes ERROR: boom, while any other kind leaves the
    // line unchanged.
    final String lineOfKind = ("error".equals(kind) ? "ERROR: " : "") + line;
    myPipeExecutor.queueTask(new Runnable() {
      public void run() {
        // The pipe lookup happens inside the queued task, and a name with no pipe is logged at
        // info level and the line skipped.
        LogPipe pipe = myDeploymentName2Pipe.get(deploymentName);
        if (pipe == null) {
          LOG.info("Pipe not found for " + deploymentName + ", line: " + lineOfKind);
          return;
        }

        try {
          pipe.println(lineOfKind);
        }
        catch (IOException e) {
          LOG.error(e);
        }
      }
    });
  }

  public void close() {
    // The close is queued on the same executor as the writes rather than run on the caller's
    // thread.
    myPipeExecutor.queueTask(new FinalTask() {
      public void run() {
        for (LogPipe pipe : myDeploymentName2Pipe.values()) {
          try {
            // A failure on one pipe is logged, and the loop goes on to close the rest.
            pipe.close();
          }
          catch (IOException e) {
            LOG.error(e);
          }
        }
      }
    });
  }

  /**
   * Pairs a writer with a reader in memory, so that text written for one deployment becomes
   * readable input for its console.
   */
  private class LogPipe {

    private final PipedReader myReader;
    private final PipedWriter myWriter;

    private final DeploymentModel myDeploymentModel;

    public LogPipe(DeploymentModel deploymentModel) throws IOException {
      myDeploymentModel = deploymentModel;

      myWriter = new PipedWriter();
      // The reader is connected to the writer at construction, so the pair can be used at once.
      myReader = new PipedReader(myWriter);
    }

    public void println(String line) throws IOException {
      // The line is written and then a newline, so every line reaches the console terminated by a
      // newline.
      myWriter.write(line);
      myWriter.write("\n");
    }

    public void close() throws IOException {
      // Only the writer is closed, so the reader sees end of stream once it has read all the
      // buffered text.
      myWriter.close();
    }

    public void createConsole(LogConsoleManager consoleManager) {
      // The tab title is the integration's deployment name plus " Log", while the id uses the
      // server model's deployment name plus "_Log".
      consoleManager.addLogConsole(CBIntegration.getInstance().createDeploymentName(myDeploymentModel) + " Log", myReader,
                                   myServerModel.getDeploymentName(myDeploymentModel) + "_Log");
    }
  }
}
