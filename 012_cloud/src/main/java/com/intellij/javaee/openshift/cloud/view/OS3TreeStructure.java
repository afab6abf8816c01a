package com.intellij.javaee.openshift.cloud.view;

import com.intellij.javaee.openshift.cloud.OS3ApplicationRuntime;
import com.intellij.remoteServer.impl.runtime.ui.tree.ServersTreeNode;
import com.intellij.remoteServer.impl.runtime.ui.tree.ServersTreeStructure;

/**
 * The nodes of an OpenShift v3 server in the servers view.
 */
public final class OS3TreeStructure {
  private OS3TreeStructure() {
  }

  /** A resource of the cluster under its server's node. */
  public static class OS3DeploymentNode implements ServersTreeNode {
    private final ServersTreeStructure.RemoteServerNode myServerNode;
    private final OS3ApplicationRuntime<?> myApplicationRuntime;

    public OS3DeploymentNode(ServersTreeStructure.RemoteServerNode serverNode, OS3ApplicationRuntime<?> applicationRuntime) {
      myServerNode = serverNode;
      myApplicationRuntime = applicationRuntime;
    }

    public ServersTreeStructure.RemoteServerNode getServerNode() {
      return myServerNode;
    }

    public OS3ApplicationRuntime<?> getApplicationRuntime() {
      return myApplicationRuntime;
    }
  }
}
