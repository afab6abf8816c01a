/*
 * Adds servers tool window support for run configurations whose configuration is a CommonStrategy.
 * canContribute and createServerNodes both scan the run manager's sorted configurations for that
 * type, and createServerNodes turns each match into a ServerNodeImpl. setupTree attaches a drop
 * target and several listeners to the tree. Every listener ends in builder.queueUpdate, so server,
 * deployment, artifact-sync and run-configuration changes all refresh the tree. Run-configuration
 * events are handed to invokeLater with the project's disposed condition, so they are skipped once
 * the project is gone.
 */
package com.intellij.javaee.view;

import com.intellij.execution.RunManagerEx;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.run.configuration.view.JavaeeDeploymentActionContext;
import com.intellij.javaee.view.tool.ArtifactSyncTrackerListener;
import com.intellij.javaee.view.tool.JavaeeDeploymentActionServersContext;
import com.intellij.javaee.view.tool.ServerNodeImpl;
import com.intellij.javaee.view.tool.ServersDropTargetAdapter;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.impl.runtime.ui.RemoteServersViewContributor;
import com.intellij.remoteServer.impl.runtime.ui.ServersToolWindowContent;
import com.intellij.remoteServer.impl.runtime.ui.tree.TreeBuilderBase;
import com.intellij.ui.treeStructure.Tree;

import java.awt.dnd.DropTarget;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaeeServersViewContributor extends RemoteServersViewContributor {

  /**
   * canContribute depends on which run configurations exist, so checkAvailability runs again after
   * each change; the disposed condition drops the call after the project closes.
   */
  public void setupAvailabilityListener(@NotNull final Project project, @NotNull final Runnable checkAvailability) {
    RunManagerEx.getInstanceEx(project).addRunManagerListener(new RunConfigurationsListener() {
      @Override
      protected void runConfigurationsChanged() {
        ApplicationManager.getApplication().invokeLater(checkAvailability, project.getDisposed());
      }
    });
  }

  /**
   * Returns true at the first CommonStrategy configuration; with no run configurations, or none of
   * that type, it returns false.
   */
  public boolean canContribute(@NotNull Project project) {
    for (RunnerAndConfigurationSettings runnerAndConfigurationSettings : RunManagerEx.getInstanceEx(project).getSortedConfigurations()) {
      if (runnerAndConfigurationSettings.getConfiguration() instanceof CommonStrategy) {
        return true;
      }
    }
    return false;
  }

  public Object getData(@NotNull String dataId, @NotNull ServersToolWindowContent content) {
    // Only the deployment action context key is answered, matched by its name string, and each
    // call builds a new context around the given content; every other id gets null.
    if (JavaeeDeploymentActionContext.KEY.getName().equals(dataId)) {
      return new JavaeeDeploymentActionServersContext(content);
    }
    return null;
  }

  public void setupTree(final Project project, final Tree tree, final TreeBuilderBase builder) {
    // The DropTarget constructor registers itself on the tree, so the new object needs no stored
    // reference.
    new DropTarget(tree, new ServersDropTargetAdapter(tree, builder, project));
    final ServersConfigManager manager = ServersConfigManager.getInstance(project);
    // Each server event only queues a tree update; the server and deployment arguments are
    // ignored.
    manager.setListener(new ServersConfigManagerListener() {
      public void serverProcessStateChanged(CommonStrategy server) {
        builder.queueUpdate();
      }

      public void serverConnectStateChanged(CommonStrategy server) {
        builder.queueUpdate();
      }

      public void serverDeploymentsQueued(CommonStrategy server) {
        builder.queueUpdate();
      }

      public void deploymentStatusChangeNotified(CommonStrategy server, DeploymentModel deployment) {
        builder.queueUpdate();
      }
    });
    manager.getArtifactSyncTracker().setListener(new ArtifactSyncTrackerListener() {
      public void artifactsUnsynced() {
        builder.queueUpdate();
      }
    });
    RunManagerEx.getInstanceEx(project).addRunManagerListener(new RunConfigurationsListener() {
      protected void runConfigurationsChanged() {
        ApplicationManager.getApplication().invokeLater(new Runnable() {
                  public void run() {
                    // The sync tracker's server list is refreshed before the update is queued, so
                    // the new tree sees the changed set of servers.
                    manager.getArtifactSyncTracker().updateServersList();
                    builder.queueUpdate();
                  }
                },
                project.getDisposed()
        );
      }
    });
  }

  @NotNull
  public List<AbstractTreeNode<?>> createServerNodes(Project project) {
    List<AbstractTreeNode<?>> result = new ArrayList<AbstractTreeNode<?>>();
    // Nodes follow the run manager's sorted order, one node per matching settings object; an empty
    // list is returned when nothing matches.
    for (RunnerAndConfigurationSettings runnerAndConfigurationSettings : RunManagerEx.getInstanceEx(project).getSortedConfigurations()) {
      if (runnerAndConfigurationSettings.getConfiguration() instanceof CommonStrategy) {
        result.add(new ServerNodeImpl(project, runnerAndConfigurationSettings));
      }
    }
    return result;
  }
}
