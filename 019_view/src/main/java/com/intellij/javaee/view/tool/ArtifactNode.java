/*
 * Leaf node in the servers tree for one deployment under a server node, whose type the code
 * requires to be ServerNodeImpl. A node either carries a DeploymentModel (a managed deployment) or
 * only a deployment name (a deployment found on the server). update works out the shown status
 * from the started flag and, for managed nodes, from the deployment manager, and stores it.
 * isDeployed and the undeploy check read that stored status, so it only holds after update has
 * run. Redeploy and undeploy look up the server instance through the parent node's strategy.
 */
package com.intellij.javaee.view.tool;

import com.intellij.icons.AllIcons;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.j2ee.openapi.ex.DeploymentManagerEx;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.oss.server.JavaeeServerDeployExtension;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.javaee.view.ServersBundle;
import com.intellij.javaee.view.ServersConfigManager;
import com.intellij.javaee.view.tool.action.ArtifactActionBase;
import com.intellij.javaee.view.tool.action.DeploymentWorker;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.impl.runtime.ui.tree.DeploymentNode;
import com.intellij.remoteServer.impl.runtime.ui.tree.ServerNode;
import com.intellij.ui.RowIcon;
import com.intellij.util.ParameterizedRunnable;
import com.intellij.util.ui.UIUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class ArtifactNode extends AbstractTreeNode<Object> implements DeploymentNode {
  private final String myDeploymentName;
  private final DeploymentModel myDeploymentModel;

  /**
   * Null means not yet known, which update treats as NOT_DEPLOYED.
   */
  private Boolean myStarted;
  /**
   * Set only in update; it stays null until the first update.
   */
  private DeploymentStatus myDeploymentStatus;
  private Project myProject;

  /**
   * Name-only node: its value is the name and it has no model, so redeploy does nothing and
   * undeploy goes through a server extension by name.
   */
  public ArtifactNode(@NotNull Project project, @NotNull String deploymentName) {
    super(project, deploymentName);
    myProject = project;
    myDeploymentName = deploymentName;
    myDeploymentModel = null;
  }

  /**
   * Here the tree value is the model, while the name is still kept.
   */
  public ArtifactNode(@NotNull Project project, @NotNull String deploymentName, @NotNull DeploymentModel deploymentModel) {
    super(project, deploymentModel);
    myProject = project;
    myDeploymentName = deploymentName;
    myDeploymentModel = deploymentModel;
  }

  /**
   * Managed node without a name; getDeploymentName returns null.
   */
  public ArtifactNode(@NotNull Project project, @NotNull DeploymentModel deploymentModel) {
    super(project, deploymentModel);
    myProject = project;
    myDeploymentName = null;
    myDeploymentModel = deploymentModel;
  }

  public void setStarted(boolean started) {
    myStarted = started;
  }

  public String getDeploymentName() {
    return myDeploymentName;
  }

  public DeploymentModel getDeploymentModel() {
    return myDeploymentModel;
  }

  @NotNull
  public Collection<? extends AbstractTreeNode> getChildren() {
    return Collections.emptyList();
  }

  @Override
  @NotNull
  public ServerNode getServerNode() {
    return getServer();
  }

  public boolean isRedeployActionEnabled() {
    // Name-only nodes never enable redeploy, because they have no model.
    return getServer().isConnected() && myDeploymentModel != null && myDeploymentModel.isValid();
  }

  public void redeploy() {
    // Queues the model for the instance matched by the parent server's strategy, then compiles and
    // deploys. Nothing happens when there is no model or the manager has no instance.
    final DeploymentWorker worker = new DeploymentWorker(myProject);
    if (myDeploymentModel != null) {
      final ServerNodeImpl server = getServer();
      final J2EEServerInstance serverInstance = getServerConfigManager().getServerInstance(server.getCommonStrategy());
      if (serverInstance != null) {
        worker.addDeploymentItem(serverInstance, myDeploymentModel);
        worker.compileAndDeploy();
      }
    }
  }

  public boolean isUndeployActionEnabled() {
    // Uses the status stored by the last update.
    return getServer().isConnected() && (getDeploymentStatus() == DeploymentStatus.DEPLOYED || getDeploymentStatus() == DeploymentStatus.PREPARED);
  }

  public void undeploy() {
    final ServersConfigManager manager = getServerConfigManager();
    // Managed deployments are undeployed through the server's deployment provider. Name-only ones
    // go through the shared action helper, which passes the deployment name to a deploy extension.
    if (myDeploymentModel != null) {
      final ServerNodeImpl server = getServer();
      final J2EEServerInstance serverInstance = manager.getServerInstance(server.getCommonStrategy());
      if (serverInstance != null) {
        server.getCommonStrategy().getDeploymentProvider().startUndeploy(serverInstance, myDeploymentModel);
      }
    }
    else {
      ArtifactActionBase.performDeploymentAction(manager, this, new ParameterizedRunnable<JavaeeServerDeployExtension>() {
        public void run(final JavaeeServerDeployExtension extension) {
          extension.undeploy(getDeploymentName());
        }
      });
    }
  }

  public boolean isEditConfigurationActionEnabled() {
    return false;
  }

  public void editConfiguration() {
  }

  public boolean isDeployed() {
    return myDeploymentStatus == DeploymentStatus.DEPLOYED;
  }

  private ServersConfigManager getServerConfigManager() {
    return ServersConfigManager.getInstance(myProject);
  }

  public ServerNodeImpl getServer() {
    // The parent is cast without a check, so this node must sit under a ServerNodeImpl or the cast
    // throws.
    return (ServerNodeImpl)getParent();
  }

  public DeploymentStatus getDeploymentStatus() {
    return myDeploymentStatus;
  }

  protected void update(PresentationData presentation) {
    // Started flag mapped to a status: null gives NOT_DEPLOYED, true gives DEPLOYED and false
    // gives PREPARED.
    final DeploymentStatus immediateDeploymentStatus =
      myStarted == null ? DeploymentStatus.NOT_DEPLOYED : myStarted.booleanValue() ? DeploymentStatus.DEPLOYED : DeploymentStatus.PREPARED;
    final String text;
    final Icon deploymentIcon;
    TextAttributesKey textAttributesKey;
    if (myDeploymentModel == null) {
      myDeploymentStatus = immediateDeploymentStatus;
      text = ServersBundle.message("ServersTreeStructure.node.artifact", myDeploymentName);
      deploymentIcon = AllIcons.Nodes.Artifact;
      textAttributesKey = ServersTreeTextAttributes.NON_IDEA_DEPLOYMENT;
    }
    else {
      final CommonStrategy server = getServer().getCommonStrategy();
      final DeploymentStatus managedDeploymentStatus =
        DeploymentManagerEx.getInstanceEx(myProject).getDeploymentStatus(myDeploymentModel, server);
      // Order of precedence: ACTIVATING or DISCONNECTED from the manager, then started true, then
      // FAILED from the manager, then started false, and otherwise the manager's status. For
      // example, started false with manager FAILED gives FAILED, while started true with manager
      // FAILED gives DEPLOYED.
      if (managedDeploymentStatus == DeploymentStatus.ACTIVATING || managedDeploymentStatus == DeploymentStatus.DISCONNECTED) {
        myDeploymentStatus = managedDeploymentStatus;
      }
      else if (immediateDeploymentStatus == DeploymentStatus.DEPLOYED) {
        myDeploymentStatus = immediateDeploymentStatus;
      }
      else if (managedDeploymentStatus == DeploymentStatus.FAILED) {
        myDeploymentStatus = managedDeploymentStatus;
      }
      else if (immediateDeploymentStatus == DeploymentStatus.PREPARED) {
        myDeploymentStatus = immediateDeploymentStatus;
      }
      else {
        myDeploymentStatus = managedDeploymentStatus;
      }
      // The status is stored first, but an invalid model gets only an error icon and text, with no
      // attributes key.
      if (!myDeploymentModel.isValid()) {
        presentation.setIcon(UIUtil.getBalloonErrorIcon());
        presentation.setPresentableText(ServersBundle.message("ServersTreeStructure.node.artifact.invalid"));
        return;
      }

      final String presentableName = myDeploymentModel.getDeploymentSource().getPresentableName();
      // Only a deployed managed node shows whether its artifact is synced, as recorded by the sync
      // tracker.
      if (myDeploymentStatus == DeploymentStatus.DEPLOYED) {
        final boolean synced = getServerConfigManager().getArtifactSyncTracker()
          .isArtifactSynced(server, myDeploymentModel.getArtifact());
        final String syncedMessage = ServersBundle.message(synced ? "ServersTreeStructure.node.artifact.synced" : "ServersTreeStructure.node.artifact.unsynced");
        text = ServersBundle.message("ServersTreeStructure.node.artifact.deployed", presentableName, syncedMessage);
      }
      else {
        text = ServersBundle.message("ServersTreeStructure.node.artifact", presentableName);
      }
      deploymentIcon = myDeploymentModel.getDeploymentSource().getIcon();
      textAttributesKey = ServersTreeTextAttributes.IDEA_DEPLOYMENT;
    }

    presentation.setPresentableText(text);
    presentation.setAttributesKey(textAttributesKey);

    // Two-slot icon: the deployment's own icon comes first, then the status icon. PREPARED uses
    // the paused icon and every other status uses its own icon.
    final RowIcon icon = new RowIcon(2);
    icon.setIcon(deploymentIcon, 0);
    final Icon statusIcon =
      myDeploymentStatus == DeploymentStatus.PREPARED ? AllIcons.RunConfigurations.TestPaused : myDeploymentStatus.getIcon(null);
    icon.setIcon(statusIcon, 1);
    presentation.setIcon(icon);
  }
}
