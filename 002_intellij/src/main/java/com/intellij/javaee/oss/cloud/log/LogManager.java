/*
 * Routes deployment log lines into IDE log consoles. The constructor builds one connected
 * PipedWriter/PipedReader pair per deployment, keyed by deployment name. createTabs registers each
 * reader as a console tab, and lineLogged writes to the matching writer. Writes and the closing of
 * all writers are queued as tasks on one SequentialTaskExecutor rather than run on the caller's
 * thread.
 */
package com.intellij.javaee.oss.cloud.log;

import com.intellij.diagnostic.logging.LogConsoleManager;
import com.intellij.execution.configurations.AdditionalTabComponentManager;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.cloud.agent.log.LogListener;
import com.intellij.javaee.oss.cloud.server.CloudIntegration;
import com.intellij.javaee.oss.cloud.server.CloudServerModel;
import com.intellij.javaee.util.FinalTask;
import com.intellij.javaee.util.SequentialTaskExecutor;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.util.HashMap;
import java.util.Map;

public class LogManager implements LogListener {
  private final static Logger LOG = Logger.getInstance("#" + LogManager.class.getName());
  private final CloudServerModel myServerModel;

  /**
   * Keyed by deployment name: deployments that map to equal names keep only the last pipe.
   */
  private final Map<String, LogPipe> myDeploymentName2Pipe;
  private final SequentialTaskExecutor myPipeExecutor;

  public LogManager(CloudServerModel serverModel) {
    myServerModel = serverModel;
    myDeploymentName2Pipe = new HashMap<String, LogPipe>();
    // One try surrounds the whole loop, so an IOException while creating a pipe is logged and
    // leaves that deployment and all later ones without a pipe.
    try {
      for (DeploymentModel deployment : myServerModel.getCommonModel().getDeploymentModels()) {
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
    for (Map.Entry<String, LogPipe> deploymentName2pipe : myDeploymentName2Pipe.entrySet()) {
      // The cast requires callers to pass a tab manager that is also a LogConsoleManager.
      deploymentName2pipe.getValue().createConsole((LogConsoleManager)tabComponentManager);
    }
  }

  public void lineLogged(final String line, final String deploymentName, final String kind) {
    myPipeExecutor.queueTask(new Runnable() {
      public void run() {
        // The map is read inside the task, not when the line arrives.
        LogPipe pipe = myDeploymentName2Pipe.get(deploymentName);
        // Covers deployments that were not in the common model when this manager was built; their
        // lines are logged at info level and dropped.
        if (pipe == null) {
          LOG.info("Pipe not found for " + deploymentName + ", line: " + line);
          return;
        }
        try {
          pipe.println(line);
        }
        catch (IOException e) {
          LOG.error(e);
        }
      }
    });
  }

  public void close() {
    // Closing the writers makes each console's PipedReader reach end of stream once buffered text
    // is read.
    myPipeExecutor.queueTask(new FinalTask() {
      public void run() {
        for (LogPipe pipe : myDeploymentName2Pipe.values()) {
          try {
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
   * Pairs a PipedWriter, fed by lineLogged, with the PipedReader connected to it, which is handed
   * to a log console.
   */
  private class LogPipe {
    private final PipedReader myReader;
    private final PipedWriter myWriter;
    private final DeploymentModel myDeploymentModel;

    public LogPipe(DeploymentModel deploymentModel) throws IOException {
      myDeploymentModel = deploymentModel;
      myWriter = new PipedWriter();
      // Connecting the reader to the writer here is what can throw IOException.
      myReader = new PipedReader(myWriter);
    }

    public void println(String line) throws IOException {
      myWriter.write(line);
      // Each line gets its own newline, so the console reads one entry per logged line.
      myWriter.write("\n");
    }

    public void close() throws IOException {
      myWriter.close();
    }

    public void createConsole(LogConsoleManager consoleManager) {
      // The tab title is the integration's deployment name plus " Log", and the id is the server
      // model's deployment name plus "_Log". Both names come from createDeploymentName, so they
      // match.
      consoleManager.addLogConsole(((CloudIntegration)myServerModel.getIntegration()).createDeploymentName(myDeploymentModel) + " Log", myReader, myServerModel.getDeploymentName(myDeploymentModel) + "_Log");
    }
  }
}
