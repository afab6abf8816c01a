// Stand-in for the IDE host: an action on the deployment nodes selected in the Servers tool window; it applies when
// every selected one is applicable.
package com.intellij.remoteServer.impl.runtime.ui.tree.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.remoteServer.impl.runtime.ui.ServersToolWindowContent;
import com.intellij.remoteServer.impl.runtime.ui.tree.DeploymentNode;

import javax.swing.Icon;
import java.util.List;

public abstract class DeploymentActionBase extends AnAction {
  protected DeploymentActionBase(String text, String description, Icon icon) {
    super(text, description, icon);
  }

  protected abstract void perform(List<DeploymentNode> nodes, ServersToolWindowContent content, AnActionEvent e);

  protected abstract boolean isApplicable(DeploymentNode node);

  @Override
  public void update(AnActionEvent e) {
    ServersToolWindowContent content = (ServersToolWindowContent)e.getDataContext().getData(ServersToolWindowContent.KEY);
    e.getPresentation().setEnabled(content != null && isApplicable(content.getSelectedDeploymentNodes()));
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    ServersToolWindowContent content = (ServersToolWindowContent)e.getDataContext().getData(ServersToolWindowContent.KEY);
    if (content != null && isApplicable(content.getSelectedDeploymentNodes())) perform(content.getSelectedDeploymentNodes(), content, e);
  }

  private boolean isApplicable(List<DeploymentNode> nodes) {
    return !nodes.isEmpty() && nodes.stream().allMatch(this::isApplicable);
  }
}
