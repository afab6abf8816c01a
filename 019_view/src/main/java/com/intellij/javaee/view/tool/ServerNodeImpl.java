/*
 * Represents one server run configuration as a node in the servers tree and carries out that
 * server's start, stop, deploy-all and edit actions. Every state query asks ServersConfigManager
 * afresh, so the node keeps no process state of its own. Its children merge the deployment models
 * stored in the configuration with the deployments the running server reports, matched by
 * deployment name. The other methods reuse getCommonStrategy and getState for their enablement
 * checks.
 */
package com.intellij.javaee.view.tool;

import com.intellij.execution.Executor;
import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.impl.RunDialog;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.agent.DeploymentData;
import com.intellij.javaee.oss.server.JavaeeServerDeployExtension;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.javaee.view.ServerProcessState;
import com.intellij.javaee.view.ServersBundle;
import com.intellij.javaee.view.ServersConfigManager;
import com.intellij.javaee.view.tool.action.DeploymentWorker;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.impl.runtime.ui.tree.ServerNode;
import com.intellij.remoteServer.impl.runtime.ui.tree.ServersTreeStructure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class ServerNodeImpl extends AbstractTreeNode<RunnerAndConfigurationSettings> implements ServerNode {
  private static final Logger LOG = Logger.getInstance(ServerNodeImpl.class);
  private Project myProject;

  public ServerNodeImpl(Project project, RunnerAndConfigurationSettings value) {
    super(project, value);
    myProject = project;
  }

  /**
   * Casts the run configuration held by this node; a configuration that is not a CommonStrategy
   * throws ClassCastException here and in every method that calls this.
   */
  public CommonStrategy getCommonStrategy() {
    return (CommonStrategy) getValue().getConfiguration();
  }

  /**
   * Both checks must pass: a running process is not enough unless the manager also reports an
   * active connection to the server.
   */
  public boolean isConnected() {
    return getState() == ServerState.RUNNING && ServersConfigManager.getInstance(myProject).isServerConnected(getCommonStrategy());
  }

  public boolean isStopActionEnabled() {
    return getState() == ServerState.RUNNING;
  }

  /**
   * Maps the manager's process state onto the tree's ServerState; any other value, including null,
   * is shown as STOPPED.
   */
  public ServerState getState() {
    final ServerProcessState state = ServersConfigManager.getInstance(myProject).getServerProcessState(getCommonStrategy());

    if (state == ServerProcessState.RUNNING) {
      return ServerState.RUNNING;
    }
    if (state == ServerProcessState.STARTING) {
      return ServerState.STARTING;
    }
    if (state == ServerProcessState.TERMINATING) {
      return ServerState.STOPPING;
    }

    return ServerState.STOPPED;
  }

  public
  @NotNull
  Collection<? extends AbstractTreeNode> getChildren() {
    final CommonStrategy server = getCommonStrategy();

    final ServersConfigManager configManager = ServersConfigManager.getInstance(myProject);

    final JavaeeServerDeployExtension serverExtension = configManager.getServerExtension(server);
    final Collection<? extends DeploymentModel> deploymentModels = server.getDeploymentModels();

    // Without a deploy extension there are no deployment names to match on, so each configured
    // model becomes a node in model order with no started flag set.
    if (serverExtension == null) {
      final Collection<AbstractTreeNode> result = new ArrayList<AbstractTreeNode>();
      for (final DeploymentModel deploymentModel : deploymentModels) {
        result.add(new ArtifactNode(myProject, deploymentModel));
      }
      return result;
    } else {

      // The TreeMap keeps children sorted by deployment name. Two models whose names are equal
      // collapse into one entry, and the later model's node replaces the earlier one.
      final SortedMap<String, ArtifactNode> deploymentName2Node = new TreeMap<String, ArtifactNode>();
      // !!!! have to watch order

      for (final DeploymentModel deploymentModel : deploymentModels) {
        final String deploymentName = serverExtension.getDeploymentName(deploymentModel);
        deploymentName2Node.put(deploymentName, new ArtifactNode(myProject, deploymentName, deploymentModel));
      }

      // Merges what the server reports into the configured nodes. Example: models A and B, server
      // reports B started and C stopped, giving children A, B (started), C (not started) in name
      // order. C has no model because it is not in the configuration.
      final DeploymentData[] deployments = ServersConfigManager.getInstance(myProject).getDeployments(server);
      // A null array means no deployment data is available, so nodes keep their default started
      // flag.
      if (deployments != null) {
        for (final DeploymentData deploymentData : deployments) {
          final String deploymentName = deploymentData.getName();
          ArtifactNode artifactNode = deploymentName2Node.get(deploymentName);
          if (artifactNode == null) {
            artifactNode = new ArtifactNode(myProject, deploymentName);
            deploymentName2Node.put(deploymentName, artifactNode);
          }
          artifactNode.setStarted(deploymentData.isStarted());
        }
      }

      return new ArrayList<ArtifactNode>(deploymentName2Node.values());
    }
  }

  protected void update(final PresentationData presentation) {
    final ServerState serverState = getState();

    final boolean local = getCommonStrategy().isLocal();

    presentation.setPresentableText(
        ServersBundle.message("ServersTreeStructure.node.server", getCommonStrategy().getName(),
                              local ? ServersBundle.message("ServersTreeStructure.node.server.place.local")
                                    : ServersBundle.message("ServersTreeStructure.node.server.place.remote")));

    Icon itemIcon = getCommonStrategy().getIcon();
    // A missing icon only logs an assertion naming the server type; the presentation is still
    // built, with a null item icon.
    LOG.assertTrue(itemIcon != null, getCommonStrategy().getType());

    final Icon statusIcon = serverState.getIcon();

    // Overlays the server's status icon on its type icon, so the state shown is the one read at
    // the start of this update.
    presentation.setIcon(ServersTreeStructure.getServerNodeIcon(itemIcon, statusIcon));
  }

  public void stopServer() {
    final ServersConfigManager configManager = ServersConfigManager.getInstance(myProject);

    final ProcessHandler processHandler = configManager.getServerProcessHandler(getCommonStrategy());

    // With no tracked process there is nothing to stop, so the call does nothing.
    if (processHandler != null) {
      processHandler.destroyProcess();
    }
  }

  public boolean isStartActionEnabled(@NotNull Executor executor) {
    // Start is offered only when the server is fully stopped, not while starting or stopping, and
    // some runner can run this configuration with the executor's id.
    return getState() == ServerState.STOPPED && ProgramRunnerUtil.getRunner(executor.getId(), getValue()) != null;
  }

  public void startServer(@NotNull Executor executor) {
    ProgramRunnerUtil.executeConfiguration(myProject, getValue(), executor);
  }

  /**
   * Deploying a single item from the server node is never offered, which is why deploy does
   * nothing.
   */
  public boolean isDeployActionEnabled() {
    return false;
  }

  public void deploy(AnActionEvent e) {
  }

  /**
   * Deploy-all needs a live connection, not just a running process.
   */
  public boolean isDeployAllActionEnabled() {
    return this.isConnected();
  }

  public void deployAll() {
    final DeploymentWorker deploymentWorker = new DeploymentWorker(myProject);

    final ServersConfigManager configManager = ServersConfigManager.getInstance(myProject);

    final CommonStrategy server = getCommonStrategy();
    final J2EEServerInstance serverInstance = configManager.getServerInstance(server);

    // With no server instance no items are queued, yet compileAndDeploy still runs, on an empty
    // worker.
    if (serverInstance != null) {
      final Collection<? extends DeploymentModel> deploymentModels = server.getDeploymentModels();
      for (final DeploymentModel artifactDeploymentModel : deploymentModels) {
        deploymentWorker.addDeploymentItem(serverInstance, artifactDeploymentModel);
      }
    }

    deploymentWorker.compileAndDeploy();
  }

  public void editConfiguration() {
    RunDialog.editConfiguration(getProject(), getValue(), ServersBundle.message("ServersToolWindowContent.action.edit.config.title"));
  }

}
