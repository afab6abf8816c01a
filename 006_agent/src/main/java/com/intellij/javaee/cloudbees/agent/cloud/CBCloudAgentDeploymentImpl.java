/*
 * Deploys, starts, stops and removes the one application named by its config through a shared
 * BeesClient, reporting each outcome to a callback. deploy uploads the archive, starts the app and
 * registers server and error log pipes with the shared LogAgentManager. Pipes log their errors
 * through LoggerImpl, which sends errors and info to the logging handler and debug output to the
 * agent logger.
 */
package com.intellij.javaee.cloudbees.agent.cloud;

import com.cloudbees.api.ApplicationDeployArgs;
import com.cloudbees.api.BeesClient;
import com.intellij.javaee.cloudbees.agent.CBLogPipeBase;
import com.intellij.javaee.util.ILogger;
import com.intellij.remoteServer.agent.util.CloudAgentDeployment;
import com.intellij.remoteServer.agent.util.CloudAgentDeploymentCallback;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;
import com.intellij.remoteServer.agent.util.log.LogAgentManager;
import com.intellij.remoteServer.agent.util.log.LogListener;
import com.intellij.remoteServer.agent.util.log.LogPipe;
import com.intellij.remoteServer.agent.util.log.LogPipeProvider;

import java.util.Arrays;
import java.util.List;

public class CBCloudAgentDeploymentImpl implements CloudAgentDeployment {

  private final BeesClient myClient;
  private final CBCloudAgentDeploymentConfig myConfig;
  private final CBLoggingHandler myLoggingHandler;
  private final LogAgentManager myLogManager;
  private final CloudAgentLogger myLogger;

  public CBCloudAgentDeploymentImpl(BeesClient client,
                                    CBCloudAgentDeploymentConfig config,
                                    CBLoggingHandler loggingHandler,
                                    LogAgentManager logManager,
                                    CloudAgentLogger logger) {
    myClient = client;
    myConfig = config;
    myLoggingHandler = loggingHandler;
    myLogManager = logManager;
    myLogger = logger;
  }

  private String getDeploymentName() {
    return myConfig.getDeploymentName();
  }

  public void deploy(CloudAgentDeploymentCallback callback) {
    try {
      // Every deploy targets the prod environment; package file, package type and container type
      // come from the config.
      ApplicationDeployArgs applicationDeployArgs = (new ApplicationDeployArgs.Builder(getDeploymentName())).environment("prod")
        .description("api deployment")
        .deployPackage(myConfig.getFile(), myConfig.getPackageType())
        .withParam("containerType", myConfig.getContainerType())
        .build();
      myClient.applicationDeployArchive(applicationDeployArgs);

      doStart();
      // The provider builds a server pipe and an error pipe, registered under this deployment's
      // name.
      myLogManager.startListeningLog(getDeploymentName(), new LogPipeProvider() {
        public List<? extends LogPipe> createLogPipes(String deploymentName) {
          return Arrays.asList(
            new CBLogPipe(deploymentName, "server", "server"),
            new CBLogPipe(deploymentName, "error", "error")
          );
        }
      });
      // Success is reported only after the upload, the start and the log registration have all
      // returned.
      callback.succeeded();
    }
    catch (Exception e) {
      // Any failure is reported as the exception's text; steps that already ran, such as the
      // upload, stay in effect.
      callback.errorOccurred(e.toString());
    }
  }

  public void undeploy(CloudAgentDeploymentCallback callback) {
    try {
      doUndeploy();
      callback.succeeded();
    }
    catch (Exception e) {
      callback.errorOccurred(e.toString());
    }
  }

  public void doUndeploy() throws Exception {
    // Stops first; if the stop throws, the delete is not attempted and the exception reaches
    // undeploy's callback.
    doStop();
    myClient.applicationDelete(getDeploymentName());
  }

  public void doStart() throws Exception {
    myClient.applicationStart(getDeploymentName());
  }

  private void doStop() throws Exception {
    myClient.applicationStop(getDeploymentName());
  }

  private class LoggerImpl implements ILogger {
    public void debugEx(Exception e) {
      myLogger.debugEx(e);
    }

    public void errorEx(Exception e) {
      // Only the exception's toString text is printed, with no stack trace.
      myLoggingHandler.println(e.toString());
    }

    public void debug(String message) {
      myLogger.debug(message);
    }

    public void error(String message) {
      myLoggingHandler.println("Error: " + message);
    }

    public void info(String message) {
      myLoggingHandler.println(message);
    }
  }

  private class CBLogPipe extends CBLogPipeBase {
    public CBLogPipe(String deploymentName, String logId, String clientLogKind) {
      // Each pipe gets its own LoggerImpl, and all of them write to the same handler.
      super(myClient, new LoggerImpl(), deploymentName, logId, clientLogKind);
    }

    @Override
    protected LogListener getLogListener() {
      // The logging handler also acts as the log listener, so tailed log lines go to the same
      // output as pipe errors.
      return myLoggingHandler;
    }
  }
}
