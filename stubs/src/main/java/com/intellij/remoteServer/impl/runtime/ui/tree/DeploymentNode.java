// Stand-in for the IDE host: a deployment node of the Servers tool window, with what the view's deployment actions
// (deploy, undeploy, remove) do on it. The model and the server are the integration's own types.
package com.intellij.remoteServer.impl.runtime.ui.tree;

public interface DeploymentNode extends ServersTreeNode {
  String getDeploymentName();

  Object getDeploymentModel();

  ServerNode getServerNode();

  boolean isDeployActionVisible();

  boolean isDeployActionEnabled();

  void deploy();

  boolean isUndeployActionEnabled();

  void undeploy();

  boolean isDebugActionVisible();

  void deployWithDebug();

  boolean isDeployed();

  /** What removes the deployment from its server; null when it can't be removed. */
  Runnable getRemover();

  Object getServer();
}
