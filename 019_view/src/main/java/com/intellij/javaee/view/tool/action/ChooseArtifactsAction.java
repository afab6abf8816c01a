/*
 * Opens a dialog for choosing the artifacts of one selected server, and refreshes the Servers tree
 * when the user confirms.
 */
package com.intellij.javaee.view.tool.action;

import com.intellij.icons.AllIcons;
import com.intellij.javaee.view.ServerArtifactsDialog;
import com.intellij.javaee.view.ServersBundle;
import com.intellij.javaee.view.tool.ServerNodeImpl;
import com.intellij.remoteServer.impl.runtime.ui.ServersToolWindowContent;
import com.intellij.remoteServer.impl.runtime.ui.tree.ServerNode;
import com.intellij.remoteServer.impl.runtime.ui.tree.actions.SingleServerActionBase;

import org.jetbrains.annotations.NotNull;

public class ChooseArtifactsAction extends SingleServerActionBase {

  public ChooseArtifactsAction() {
    super(ServersBundle.message("ServersToolWindowContent.action.artifacts.name"),
          ServersBundle.message("ServersToolWindowContent.action.artifacts.description"),
          AllIcons.Nodes.Artifact);
  }

  @Override
  protected void doActionPerformed(@NotNull ServersToolWindowContent content, @NotNull ServerNode server) {
    // The cast assumes a ServerNodeImpl, the only node type that isEnabledForServer accepts.
    final ServerArtifactsDialog artifactsDialog = new ServerArtifactsDialog(content.getProject(), ((ServerNodeImpl)server).getCommonStrategy());
    artifactsDialog.show();
    // On cancel the tree is left as it is; only OK queues a rebuild.
    if (artifactsDialog.isOK()) {
      content.getBuilder().queueUpdate();
    }
  }

  @Override
  protected boolean isEnabledForServer(final ServerNode serverNode) {
    // The action is disabled unless the node is a ServerNodeImpl whose strategy has deployment
    // settings.
    return serverNode instanceof ServerNodeImpl && ((ServerNodeImpl) serverNode).getCommonStrategy().getDeploymentSettings() != null;
  }
}
