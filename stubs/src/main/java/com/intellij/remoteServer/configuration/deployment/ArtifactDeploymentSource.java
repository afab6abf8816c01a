// Stand-in for the IDE host: an artifact deployed to a remote server.
package com.intellij.remoteServer.configuration.deployment;

import com.intellij.packaging.artifacts.Artifact;

public interface ArtifactDeploymentSource extends DeploymentSource {
  Artifact getArtifact();
}
