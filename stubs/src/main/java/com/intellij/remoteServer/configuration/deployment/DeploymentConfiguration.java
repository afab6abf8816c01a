// Stand-in for the IDE host: the settings of one deployment to a remote server.
package com.intellij.remoteServer.configuration.deployment;

public abstract class DeploymentConfiguration {
}
