// Stand-in for the IDE host: the Servers tool window: the selected deployment node and the log tab selected for it.
package com.intellij.remoteServer.impl.runtime.ui;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.remoteServer.impl.runtime.ui.tree.DeploymentNode;

public class ServersToolWindowContent {
  public static final DataKey<ServersToolWindowContent> KEY = DataKey.create("serversToolWindowContent");

  private DeploymentNode mySelectedNode;
  private String mySelectedLog;

  public DeploymentNode getSelectedDeploymentNode() {
    return mySelectedNode;
  }

  public void select(DeploymentNode node) {
    mySelectedNode = node;
  }

  public void selectLog(DeploymentNode node, String logName) {
    mySelectedNode = node;
    mySelectedLog = logName;
  }

  public String getSelectedLog() {
    return mySelectedLog;
  }
}
