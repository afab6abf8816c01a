// Stand-in for the IDE host: an action on the application of the deployment node selected in the Servers tool window.
package com.intellij.remoteServer.util;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.remoteServer.impl.runtime.ui.ServersToolWindowContent;
import com.intellij.remoteServer.impl.runtime.ui.tree.DeploymentNode;

import javax.swing.Icon;
import java.util.List;

public abstract class ApplicationActionBase<T extends CloudApplicationRuntime> extends AnAction {
  protected ApplicationActionBase(String text, String description, Icon icon) {
    super(text, description, icon);
  }

  public void actionPerformed(AnActionEvent e) {
    ServersToolWindowContent content = (ServersToolWindowContent)e.getDataContext().getData(ServersToolWindowContent.KEY);
    List<DeploymentNode> nodes = content == null ? List.of() : content.getSelectedDeploymentNodes();
    if (!nodes.isEmpty()) doActionPerformed(content, e, nodes.get(0));
  }

  protected abstract T getApplicationRuntime(DeploymentNode node);

  protected abstract void doActionPerformed(ServersToolWindowContent content, AnActionEvent e, DeploymentNode node);

  public static class SelectLogRunnable implements Runnable {
    private final ServersToolWindowContent myContent;
    private final DeploymentNode myNode;
    private final String myLogName;

    public SelectLogRunnable(AnAction action, ServersToolWindowContent content, DeploymentNode node, String logName) {
      myContent = content;
      myNode = node;
      myLogName = logName;
    }

    public void run() {
      myContent.selectLog(myNode, myLogName);
    }
  }
}
