/*
 * Deploys one application through the newer CloudFoundryClient API and reports each step to the
 * logging handler. doDeploy creates the application with an empty Staging and fixed memory,
 * uploads the file, applies settings, starts it and prints the staging logs. isRunning reads
 * instance states: it returns true once every reported instance is running, throws when the
 * application is missing or an instance is flapping, and otherwise waits a second and returns
 * false. The log reading and the status query each register an expected HTTP status on the agent's
 * shared WarningBypassingErrorHandler and clear it in a finally block.
 */
package com.intellij.javaee.cloudfoundry.agent.cloud;

import com.intellij.javaee.cloudfoundry.agent.base.cloud.CFCloudAgentDeploymentBase;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettings;
import com.intellij.remoteServer.agent.util.CloudAgentLoggingHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cloudfoundry.client.lib.CloudFoundryClient;
import org.cloudfoundry.client.lib.StartingInfo;
import org.cloudfoundry.client.lib.domain.CloudApplication;
import org.cloudfoundry.client.lib.domain.InstanceInfo;
import org.cloudfoundry.client.lib.domain.InstanceState;
import org.cloudfoundry.client.lib.domain.InstancesInfo;
import org.cloudfoundry.client.lib.domain.Staging;
import org.springframework.http.HttpStatus;
import org.springframework.util.StringUtils;

public class CFCloudAgentDeploymentV2Impl extends CFCloudAgentDeploymentBase {
  /**
   * Memory size used at creation; setAppSettings replaces it when the configuration gives a memory
   * value.
   */
  private static final int DEFAULT_MEMORY = 512;
  private final CloudFoundryClient myClient;
  private final CloudAgentLoggingHandler myLoggingHandler;

  public CFCloudAgentDeploymentV2Impl(CFCloudAgentV2Impl agent,
                                      CloudFoundryClient client,
                                      CFCloudAgentDeploymentConfiguration configuration,
                                      CloudAgentLoggingHandler loggingHandler) {
    super(agent, configuration);
    myClient = client;
    myLoggingHandler = loggingHandler;
  }

  @Override
  protected CFCloudAgentV2Impl getAgent() {
    return (CFCloudAgentV2Impl)super.getAgent();
  }

  private void println(final String message) {
    myLoggingHandler.println(message);
  }

  @Override
  protected void doDeploy() throws IOException {
    final CFCloudAgentDeploymentConfiguration config = getConfig();
    final String appName = getDeploymentName();
    final List<String> serviceNames = null;
    final List<String> uris = Collections.singletonList(config.getAppUrl());
    Staging staging = new Staging();

    println("Creating...");
    myClient.createApplication(appName, staging, DEFAULT_MEMORY, uris, serviceNames);
    println("Uploading...");
    myClient.uploadApplication(appName, config.getFile());
    println("Applying settings...");
    setAppSettings(config.getApplicationSettings());
    println("Starting...");
    // startApplication returns the StartingInfo that showStagingStatus uses to fetch the logs; a
    // null result prints nothing.
    StartingInfo startingInfo = doStart();
    showStagingStatus(startingInfo);
    // Nothing follows this message in doDeploy; instance counts are printed by isRunning.
    println("Checking status...");
  }

  @Override
  protected boolean isRunning() throws AgentDeploymentException {
    // A missing application throws instead of returning false, so a caller is not left receiving
    // false with nothing that could change it.
    CloudApplication application = myClient.getApplication(getDeploymentName());
    if (application == null) {
      throw new AgentDeploymentException("Application not found");
    }
    WarningBypassingErrorHandler errorHandler = getAgent().getResponseErrorHandler();
    try {
      // BAD_REQUEST is registered as expected only while the instances are queried; the finally
      // block clears it on every exit, including the two throws.
      errorHandler.addExpectedStatus(HttpStatus.BAD_REQUEST);

      List<InstanceInfo> instances = getApplicationInstances(application);

      // When the client returns no instance info, no counts are printed and the method falls
      // through to the pause and returns false.
      if (instances != null) {
        // The expected count is the number of reported instances, not the configured count.
        // Example: three instances with two RUNNING and one STARTING give running 2 of 3 and
        // return false after the pause; three RUNNING return true.
        int expectedInstances = getExpectedInstances(instances);
        int runningInstances = getRunningInstances(instances);
        int flappingInstances = getFlappingInstances(instances);
        showInstancesStatus(instances, runningInstances, expectedInstances);

        // Flapping is checked after the status line is printed, so the last counts show before the
        // failure.
        if (flappingInstances > 0) {
          throw new AgentDeploymentException("Cannot start instances");
        }

        if (runningInstances == expectedInstances) {
          return true;
        }

      }
      try {
        // The one-second pause spaces out repeated calls; if interrupted, the flag is set again
        // and false is returned at once.
        Thread.sleep(1000);
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      return false;
    }
    finally {
      errorHandler.clearExpectedStatus();
    }
  }

  protected void showStagingStatus(final StartingInfo startingInfo) {
    if (startingInfo == null) {
      return;
    }
    WarningBypassingErrorHandler errorHandler = getAgent().getResponseErrorHandler();
    try {
      // NOT_FOUND is registered as expected while staging logs are read and cleared in finally.
      errorHandler.addExpectedStatus(HttpStatus.NOT_FOUND);
      int offset = 0;
      String staging = myClient.getStagingLogs(startingInfo, offset);
      // Reads until getStagingLogs returns null, moving the offset by the characters received so
      // each request asks for text after what was printed. Example: chunks of 120 and 40
      // characters give offsets 0, 120, then 160.
      while (staging != null) {
        myLoggingHandler.println(staging);
        offset += staging.length();
        staging = myClient.getStagingLogs(startingInfo, offset);
      }
    }
    finally {
      errorHandler.clearExpectedStatus();
    }
  }

  protected void showInstancesStatus(List<InstanceInfo> instances, int runningInstances, int expectedInstances) {
    // Counts instances per state name. Example: RUNNING, RUNNING, STARTING print " 2 of 3
    // instances running (2 running, 1 starting)"; the order inside the parentheses follows HashMap
    // iteration and is not fixed.
    Map<String, Integer> stateCounts = new HashMap<String, Integer>();
    for (InstanceInfo instance : instances) {
      String state = instance.getState().toString();
      Integer stateCount = stateCounts.get(state);
      if (stateCount == null) {
        stateCounts.put(state, 1);
      } else {
        stateCounts.put(state, stateCount + 1);
      }
    }
    List<String> stateStrings = new ArrayList<String>();
    for (Map.Entry<String, Integer> stateCount : stateCounts.entrySet()) {
      stateStrings.add(String.format("%s %s", stateCount.getValue(), stateCount.getKey().toLowerCase()));
    }
    println(String.format(" %d of %d instances running (%s)", runningInstances, expectedInstances,
                          StringUtils.collectionToCommaDelimitedString(stateStrings)));
  }

  private List<InstanceInfo> getApplicationInstances(CloudApplication app) {
    // A null InstancesInfo becomes a null list, which isRunning treats as no data yet.
    InstancesInfo instancesInfo = myClient.getApplicationInstances(app);
    if (instancesInfo != null) {
      return instancesInfo.getInstances();
    }
    return null;
  }

  private static int getExpectedInstances(List<InstanceInfo> instances) {
    return instances == null ? 0 : instances.size();
  }

  private static int getRunningInstances(List<InstanceInfo> instances) {
    return getInstanceCount(instances, InstanceState.RUNNING);
  }

  private static int getFlappingInstances(List<InstanceInfo> instances) {
    return getInstanceCount(instances, InstanceState.FLAPPING);
  }

  /**
   * States are compared with equals; a null list counts as zero.
   */
  private static int getInstanceCount(List<InstanceInfo> instances, InstanceState state) {
    int count = 0;
    if (instances != null) {
      for (InstanceInfo instance : instances) {
        if (instance.getState().equals(state)) {
          count++;
        }
      }
    }
    return count;
  }

  @Override
  protected void doUndeploy() {
    // The application is stopped before it is deleted.
    doStop();
    myClient.deleteApplication(getDeploymentName());
  }

  private StartingInfo doStart() {
    return myClient.startApplication(getDeploymentName());
  }

  private void doStop() {
    myClient.stopApplication(getDeploymentName());
  }

  private void setAppSettings(CFAppSettings applicationSettings) {
    String appName = getDeploymentName();

    // A null memory or instance count leaves the value set at creation unchanged.
    final Integer memory = applicationSettings.getMemory();
    final Integer instances = applicationSettings.getInstances();
    if (memory != null) {
      myClient.updateApplicationMemory(appName, memory);
    }
    if (instances != null) {
      myClient.updateApplicationInstances(appName, instances);
    }
  }
}
