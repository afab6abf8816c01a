/*
 * Base for Servers tool window actions that act only on artifact nodes. The final overrides narrow
 * the generic deployment-node hooks to ArtifactNode and pass the filtered list to the subclass's
 * perform. By default an artifact qualifies only when its server is connected and running, and
 * subclasses may change this rule. performDeploymentAction runs a server operation off the UI
 * thread, then asks the config manager to refresh that server's deployments on the event dispatch
 * thread.
 */
package com.intellij.javaee.view.tool.action;

import com.intellij.javaee.oss.server.JavaeeServerDeployExtension;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.view.ServersConfigManager;
import com.intellij.javaee.view.tool.ArtifactNode;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.remoteServer.impl.runtime.ui.ServersToolWindowContent;
import com.intellij.remoteServer.impl.runtime.ui.tree.DeploymentNode;
import com.intellij.remoteServer.impl.runtime.ui.tree.actions.DeploymentActionBase;
import com.intellij.util.ParameterizedRunnable;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class ArtifactActionBase extends DeploymentActionBase {
  protected ArtifactActionBase(String text, String description, Icon icon) {
    super(text, description, icon);
  }

  @Override
  protected final void perform(@NotNull final List<DeploymentNode> nodes, final ServersToolWindowContent content, final AnActionEvent e) {
    // findAll keeps only the ArtifactNode instances, so other node kinds in the selection are
    // dropped without notice; for example, a selection of two artifacts and one other node gives a
    // list of two.
    final List<ArtifactNode> artifactNodes = ContainerUtil.findAll(nodes, ArtifactNode.class);
    // Subclasses never receive an empty list: if nothing selected is an artifact, nothing happens.
    if (!artifactNodes.isEmpty()) {
      perform(content, artifactNodes, e);
    }
  }

  @Override
  protected final boolean isApplicable(@NotNull final DeploymentNode node) {
    // Non-artifact nodes are rejected before the cast, so the overload below can assume an
    // ArtifactNode.
    return node instanceof ArtifactNode && isApplicable((ArtifactNode)node);
  }

  /**
   * Default rule: the node's server must be connected and running according to
   * ServersConfigManager. StartAction and StopAction keep this check by calling super, while
   * RemoveArtifactAction replaces it.
   */
  protected boolean isApplicable(ArtifactNode artifact) {
    return ServersConfigManager.getInstance(artifact.getProject()).isConnectedAndRunning(artifact.getServer());
  }

  protected abstract void perform(@NotNull ServersToolWindowContent content, @NotNull List<ArtifactNode> artifacts, AnActionEvent e);

  /**
   * Performs given runnable executing first phase on a pooled thread and second phase in EDT
   *
   * @param manager   server config manager
   * @param artifact  artifact node on which deployment operation should be performed
   * @param runnable  runnable which will be used to execute server operation
   */
  public static void performDeploymentAction(final ServersConfigManager manager,
                                             final ArtifactNode artifact,
                                             final ParameterizedRunnable<JavaeeServerDeployExtension> runnable) {
    final CommonStrategy server = artifact.getServer();
    final JavaeeServerDeployExtension serverExtension = manager.getServerExtension(server);
    // With no extension for the server, the method returns without running the operation and
    // without a refresh.
    if (serverExtension != null) {
      ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
        @Override
        public void run() {
          // phase 1
          runnable.run(serverExtension);
          // phase 2
          ApplicationManager.getApplication().invokeLater(new Runnable() {
            @Override
            public void run() {
              // This runs only after runnable.run returns normally; if the operation throws, the
              // pooled task ends and no refresh is queued.
              manager.updateDeployments(server);
            }
          });
        }
      });
    }
  }
}
