package com.intellij.javaee.heroku.agent.cloud;

import com.intellij.remoteServer.agent.util.CloudAgentLoggingHandler;
import com.intellij.remoteServer.agent.util.CloudGitAgentDeployment;

/**
 * One Heroku application: created, found and deleted by name, and its log printed line by line.
 */
public interface HerokuCloudAgentDeployment extends CloudGitAgentDeployment {
  void showLog(CloudAgentLoggingHandler loggingHandler);
}
