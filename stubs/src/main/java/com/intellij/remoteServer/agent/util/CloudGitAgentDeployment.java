// Stand-in for the IDE host: the application of one git deployment, as a cloud agent creates, finds and deletes it.
package com.intellij.remoteServer.agent.util;

public interface CloudGitAgentDeployment {
  CloudGitApplication createApplication();

  CloudGitApplication findApplication();

  void deleteApplication();

  CloudGitApplication findApplication4Repository(String[] repositoryUrls);
}
