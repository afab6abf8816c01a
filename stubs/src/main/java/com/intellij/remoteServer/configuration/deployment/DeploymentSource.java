// Stand-in for the IDE host: what is deployed to a remote server (an artifact, a file).
package com.intellij.remoteServer.configuration.deployment;

import java.io.File;

public interface DeploymentSource {
  File getFile();

  String getPresentableName();
}
