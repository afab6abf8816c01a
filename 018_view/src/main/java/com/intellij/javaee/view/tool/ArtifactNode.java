/*
 * Represents one deployment model of a server as a leaf node. It offers deploy, undeploy and
 * remove actions. Each call to update reads the model's deployment status and stores it in a
 * field. The enablement checks and isDeployed read that stored value, so they reflect the last
 * update. The parent is expected to be the AppServerNode that created this node.
 */
package com.intellij.javaee.view.tool;

import com.intellij.execution.dashboard.RunDashboardNode;
import com.intellij.icons.AllIcons;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.j2ee.openapi.ex.DeploymentManagerEx;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentSettings;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.javaee.view.ServersBundle;
import com.intellij.javaee.view.ServersConfigManager;
import com.intellij.javaee.view.tool.action.DeploymentWorker;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.impl.runtime.ui.tree.DeploymentNode;
import com.intellij.remoteServer.impl.runtime.ui.tree.ServerNode;
import com.intellij.ui.IconManager;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.ui.icons.RowIcon;
import com.intellij.util.ui.UIUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class ArtifactNode extends AbstractTreeNode<Object> implements DeploymentNode, RunDashboardNode {

  private final Project myProject;
  private final CommonStrategy myServer;
  private final DeploymentModel myDeploymentModel;

  /**
   * Written only in update. It is null until the first update, so isDeployed and
   * isUndeployActionEnabled return false before then.
   */
  private DeploymentStatus myDeploymentStatus;

  public ArtifactNode(@NotNull Project project, @NotNull CommonStrategy server, @NotNull DeploymentModel deploymentModel) {
    super(project, deploymentModel);
    myProject = project;
    myServer = server;
    myDeploymentModel = deploymentModel;
  }

  @Override
  public String getDeploymentName() {
    return myDeploymentModel.getDeploymentSource().getPresentableName();
  }

  @Override
  public @NotNull DeploymentModel getDeploymentModel() {
    return myDeploymentModel;
  }

  @Override
  public @NotNull Collection<? extends AbstractTreeNode> getChildren() {
    return Collections.emptyList();
  }

  @Override
  public @NotNull ServerNode getServerNode() {
    // Assumes the node was built by AppServerNode.getArtifacts under an AppServerNode parent; any
    // other parent makes the cast throw.
    return (AppServerNode) getParent();
  }

  @Override
  public boolean isDeployActionVisible() {
    return true;
  }

  @Override
  public boolean isDeployActionEnabled() {
    // The current status is not checked here, so deploying an already deployed model stays enabled
    // as long as the server is connected and running and the model is valid.
    return ServersConfigManager.getInstance(myProject).isConnectedAndRunning(getServer())
      && myDeploymentModel.isValid();
  }

  @Override
  public void deploy() {
    DeploymentWorker worker = new DeploymentWorker(myProject);
    CommonStrategy server = getServer();

    J2EEServerInstance serverInstance = ServersConfigManager.getInstance(myProject).getServerInstance(server);

    // Without a server instance, the method returns silently and nothing is deployed.
    if (serverInstance != null) {
      worker.addDeploymentItem(serverInstance, myDeploymentModel);
      worker.compileAndDeploy();
    }
  }

  @Override
  public boolean isUndeployActionEnabled() {
    // Uses the cached status, so the action is enabled only while the last update saw DEPLOYED or
    // PREPARED.
    return ServersConfigManager.getInstance(myProject).isConnectedAndRunning(getServer()) &&
           (myDeploymentStatus == DeploymentStatus.DEPLOYED
            || myDeploymentStatus == DeploymentStatus.PREPARED);
  }

  @Override
  public void undeploy() {
    CommonStrategy server = getServer();

    J2EEServerInstance serverInstance = ServersConfigManager.getInstance(myProject).getServerInstance(server);

    if (serverInstance != null) {
      server.getDeploymentProvider().startUndeploy(serverInstance, myDeploymentModel);
    }
  }

  @Override
  public boolean isDebugActionVisible() {
    return false;
  }

  @Override
  public void deployWithDebug() {

  }

  @Override
  public boolean isDeployed() {
    return myDeploymentStatus == DeploymentStatus.DEPLOYED;
  }

  public DeploymentStatus getDeploymentStatus() {
    return myDeploymentStatus;
  }

  @Override
  public Runnable getRemover() {
    return this::remove;
  }

  public void remove() {
    // The model is removed from the settings even if undeploy found no server instance and did
    // nothing. The final notification lets listeners react to the changed settings.
    undeploy();

    CommonStrategy server = getServer();
    DeploymentSettings deploymentSettings = server.getDeploymentSettings();
    if (deploymentSettings != null) {
      deploymentSettings.removeModel(getDeploymentModel());
    }

    ServersConfigManager.getInstance(myProject).onDeploymentSettingsChanged(server);
  }

  @Override
  public @NotNull CommonStrategy getServer() {
    return myServer;
  }

  @Override
  protected void update(@NotNull PresentationData presentation) {
    CommonStrategy server = getServer();
    // Refreshes the cached status on every update, before the rest of the presentation is built
    // from it.
    myDeploymentStatus = DeploymentManagerEx.getInstanceEx(myProject).getDeploymentStatus(myDeploymentModel, server);
    // For an invalid model, an error icon and a fixed message replace the deployment name.
    if (!myDeploymentModel.isValid()) {
      presentation.setIcon(UIUtil.getBalloonErrorIcon());
      presentation.setPresentableText(ServersBundle.message("ServersTreeStructure.node.artifact.invalid"));
    }
    else {
      String presentableName = myDeploymentModel.getDeploymentSource().getPresentableName();
      presentation.addText(presentableName, SimpleTextAttributes.REGULAR_ATTRIBUTES);

      // The synced or unsynced marker appears only for DEPLOYED. For example, a deployed synced
      // model reads as the name plus " [" plus the synced message plus "]".
      if (myDeploymentStatus == DeploymentStatus.DEPLOYED) {
        boolean synced = ServersConfigManager.getInstance(myProject).isArtifactSynced(server, myDeploymentModel.getArtifact());
        String syncedMessage = ServersBundle.message(synced ? "ServersTreeStructure.node.artifact.synced" :
                                                     "ServersTreeStructure.node.artifact.unsynced");

        presentation.addText(" [" + syncedMessage + "]", SimpleTextAttributes.GRAY_ATTRIBUTES);
      }

      // A two-slot row icon holds the deployment source icon in slot 0 and the status icon in slot
      // 1.
      RowIcon icon = IconManager.getInstance().createRowIcon(2);
      icon.setIcon(myDeploymentModel.getDeploymentSource().getIcon(), 0);
      // PREPARED gets the paused icon instead of the status's own icon; every other status
      // supplies its own.
      Icon statusIcon = myDeploymentStatus == DeploymentStatus.PREPARED ? AllIcons.RunConfigurations.TestPaused : myDeploymentStatus.getIcon(null);
      icon.setIcon(statusIcon, 1);

      presentation.setIcon(icon);
    }
  }
}
