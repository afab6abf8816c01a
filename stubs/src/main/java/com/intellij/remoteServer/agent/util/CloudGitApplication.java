// Stand-in for the IDE host: an application on a cloud, with the git repository it is deployed by and its web address.
package com.intellij.remoteServer.agent.util;

public interface CloudGitApplication extends CloudRemoteApplication {
  String getGitUrl();

  String getWebUrl();
}
