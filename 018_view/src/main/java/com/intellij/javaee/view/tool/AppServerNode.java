/*
 * Represents an application server run configuration as a tree node. Its children are one
 * deployment node for each deployment model of the server. The node's label is the server name
 * followed by a gray local or remote marker. The icon combines the server's own icon with the icon
 * of its current process state from ServersConfigManager. The static helpers let other code build
 * the same children and presentation from a CommonStrategy alone.
 */
package com.intellij.javaee.view.tool;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.view.ServerProcessState;
import com.intellij.javaee.view.ServersBundle;
import com.intellij.javaee.view.ServersConfigManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.impl.runtime.ui.tree.ServerNode;
import com.intellij.remoteServer.impl.runtime.ui.tree.ServersTreeStructure;
import com.intellij.ui.SimpleTextAttributes;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class AppServerNode extends AbstractTreeNode<RunnerAndConfigurationSettings> implements ServerNode {
  private static final Logger LOG = Logger.getInstance(AppServerNode.class);

  public AppServerNode(Project project, @NotNull RunnerAndConfigurationSettings cfg) {
    super(project, cfg);
  }

  public @NotNull CommonStrategy getCommonStrategy() {
    // The configuration must implement CommonStrategy; any other kind makes this cast throw
    // ClassCastException.
    return (CommonStrategy)getValue().getConfiguration();
  }

  public @NotNull Collection<? extends AbstractTreeNode> getChildren() {
    return getArtifacts(getCommonStrategy());
  }

  /**
   * Children follow the order of getDeploymentModels. An empty collection gives a server node with
   * no children.
   */
  public static Collection<? extends AbstractTreeNode> getArtifacts(@NotNull CommonStrategy server) {
    Collection<AbstractTreeNode> result = new ArrayList<>();
    Project project = server.getProject();
    Collection<? extends DeploymentModel> deploymentModels = server.getDeploymentModels();
    for (DeploymentModel deploymentModel : deploymentModels) {
      result.add(new ArtifactNode(project, server, deploymentModel));
    }
    return result;
  }

  @Override
  protected void update(@NotNull PresentationData presentation) {
    CommonStrategy server = getCommonStrategy();
    presentation.addText(server.getName(), SimpleTextAttributes.REGULAR_ATTRIBUTES);
    customizeServerPresentation(presentation, server);
  }

  public static void customizeServerPresentation(@NotNull PresentationData presentation,
                                                 @NotNull CommonStrategy server) {
    // For a local server, the text appended after the name is " [" plus the local message plus
    // "]", shown in gray.
    String place = server.isLocal() ? ServersBundle.message("ServersTreeStructure.node.server.place.local") :
                    ServersBundle.message("ServersTreeStructure.node.server.place.remote");

    presentation.addText(" [" + place + "]", SimpleTextAttributes.GRAY_ATTRIBUTES);

    Icon itemIcon = server.getIcon();
    // When the icon is null, this logs an error carrying the server type, but execution continues.
    LOG.assertTrue(itemIcon != null, server.getType());
    ServerProcessState state = ServersConfigManager.getInstance(server.getProject()).getServerProcessState(server);
    Icon statusIcon = state.getIcon();

    presentation.setIcon(ServersTreeStructure.getServerNodeIcon(itemIcon, statusIcon));
  }
}
