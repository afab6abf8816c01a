// Stand-in for the IDE host: a deployment shown in the Servers tool window, with its runtime.
package com.intellij.remoteServer.impl.runtime.ui.tree;

import com.intellij.remoteServer.runtime.deployment.DeploymentRuntime;

public class DeploymentNode {
  private final String myName;
  private final DeploymentRuntime myRuntime;

  public DeploymentNode(String name, DeploymentRuntime runtime) {
    myName = name;
    myRuntime = runtime;
  }

  public String getName() {
    return myName;
  }

  public DeploymentRuntime getDeploymentRuntime() {
    return myRuntime;
  }
}
