// Stand-in for the IDE host: deployment settings that name the local git repository to deploy from.
package com.intellij.remoteServer.impl.util;

public interface RepositoryDeploymentConfiguration {
  String getRepositoryPath();
}
