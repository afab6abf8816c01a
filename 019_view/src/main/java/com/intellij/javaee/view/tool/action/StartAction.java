/*
 * Starts each selected artifact whose status is PREPARED on a connected, running server. Each
 * start goes through the server's deploy extension on a pooled thread and is followed by a refresh
 * of that server's deployments.
 */
package com.intellij.javaee.view.tool.action;

import com.intellij.icons.AllIcons;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.oss.server.JavaeeServerDeployExtension;
import com.intellij.javaee.view.ServersConfigManager;
import com.intellij.javaee.view.tool.ArtifactNode;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.remoteServer.impl.runtime.ui.ServersToolWindowContent;
import com.intellij.util.ParameterizedRunnable;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class StartAction extends ArtifactActionBase {
  public StartAction() {
    super("Start", "Start the selected artifact(s)", AllIcons.Actions.Execute);
  }

  @Override
  protected boolean isApplicable(final ArtifactNode artifact) {
    // Besides the base server check, the node needs a deployment name and PREPARED status; a
    // DEPLOYED artifact is left to StopAction.
    return super.isApplicable(artifact) && artifact.getDeploymentName() != null && artifact.getDeploymentStatus() == DeploymentStatus.PREPARED;
  }

  @Override
  protected void perform(@NotNull ServersToolWindowContent content, @NotNull List<ArtifactNode> artifacts, AnActionEvent e) {
    for (final ArtifactNode artifact : artifacts) {
      // The manager is looked up inside the loop, but every iteration uses the same project.
      final ServersConfigManager manager = ServersConfigManager.getInstance(content.getProject());
      // Each artifact gets its own pooled task and its own refresh, so three artifacts on one
      // server cause three refreshes, and the tasks have no fixed order.
      performDeploymentAction(manager, artifact, new ParameterizedRunnable<JavaeeServerDeployExtension>() {
        @Override
        public void run(final JavaeeServerDeployExtension serverExtension) {
          // The deployment name is read when the pooled task runs, not when the action fired; it is the
          // server's name for the deployment, not the node's.
          serverExtension.start(serverExtension.getDeploymentName(artifact.getDeploymentModel()));
        }
      });
    }
  }
}
