package com.intellij.javaee.heroku.cloud;

import com.intellij.javaee.heroku.agent.cloud.HerokuCloudAgent;
import com.intellij.javaee.heroku.agent.cloud.HerokuCloudAgentConfig;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;
import com.intellij.remoteServer.agent.util.CloudRemoteApplication;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.util.CloudApplicationRuntime;
import com.intellij.remoteServer.util.CloudMultiSourceServerRuntimeInstance;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class HerokuServerRuntimeInstance
  extends CloudMultiSourceServerRuntimeInstance<HerokuDeploymentConfiguration, HerokuCloudAgentConfig, HerokuCloudAgent, HerokuCloudConfiguration> {

  public HerokuServerRuntimeInstance(HerokuCloudConfiguration configuration, ServerTaskExecutor tasksExecutor, List<File> libraries)
    throws Exception {
    super(HerokuCloudType.getInstance(), configuration, tasksExecutor, libraries, Collections.emptyList(), "HerokuSrv",
          "specifics/herokuSpecifics.jar", HerokuCloudAgent.class, "com.intellij.javaee.heroku.agent.cloud.HerokuCloudAgentImpl");
  }

  @Override
  protected void doConnect(HerokuCloudConfiguration configuration, CloudAgentLogger logger) {
    getAgent().connect(configuration, getAgentTaskExecutor(), logger);
  }

  @Override
  protected CloudApplicationRuntime createApplicationRuntime(CloudRemoteApplication application) {
    return new HerokuApplicationRuntime(this, application.getName());
  }
}
