package com.intellij.javaee.openshift.agent.cloud;

import com.intellij.remoteServer.agent.util.CloudGitAgentDeployment;
import com.intellij.remoteServer.agent.util.CloudGitApplication;

/**
 * One OpenShift application: created with a configuration, its logs streamed and its debug port forwarded.
 */
public interface OSCloudAgentDeployment extends CloudGitAgentDeployment {
  CloudGitApplication createApplication(OSApplicationConfiguration appConfiguration);

  void startListeningLog();

  void stopListeningLog();

  void startDebugPortForwarding(Integer localDebugPort);

  void stopDebugPortForwarding();
}
