/*
 * Contributes application-server nodes to the Servers tool window. It counts as available when at
 * least one run configuration is a CommonStrategy, and it creates one AppServerNode per such
 * configuration in run-manager order. Server state changes and run-configuration changes both
 * queue a tree update. Artifacts can be dropped onto the tree through ServersDropTargetAdapter.
 */
package com.intellij.javaee.view;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunManagerListener;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.view.tool.AppServerNode;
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
  @Override
  public void setupAvailabilityListener(@NotNull Project project, @NotNull Runnable checkAvailability) {
    // Any change to server run configurations re-runs the availability check later on the event
    // thread. The project's disposed condition skips it once the project is gone.
    project.getMessageBus().connect().subscribe(RunManagerListener.TOPIC, new ServerConfigurationsListener() {
      @Override
      protected void serverConfigurationChanged() {
        ApplicationManager.getApplication().invokeLater(checkAvailability, project.getDisposed());
      }
    });
  }

  @Override
  public boolean canContribute(@NotNull Project project) {
    for (RunnerAndConfigurationSettings configuration : RunManager.getInstance(project).getAllSettings()) {
      if (configuration.getConfiguration() instanceof CommonStrategy) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setupTree(Project project, Tree tree, final TreeBuilderBase builder) {
    // The DropTarget constructor attaches itself to the tree, so drops on it go to
    // ServersDropTargetAdapter.
    new DropTarget(tree, new ServersDropTargetAdapter(tree, project));
    ServersConfigManager.getInstance(project).addListener(new ServersStateListener() {
      @Override
      public void serverStateChanged(@NotNull CommonStrategy server) {
        // Any server's state change refreshes the whole tree through the builder.
        builder.queueUpdate();
      }
    });
    project.getMessageBus().connect().subscribe(RunManagerListener.TOPIC, new ServerConfigurationsListener() {
      @Override
      protected void serverConfigurationChanged() {
        // The update is deferred with invokeLater like the availability check and is skipped after
        // the project is disposed.
        ApplicationManager.getApplication().invokeLater(() -> builder.queueUpdate(), project.getDisposed());
      }
    });
  }

  @NotNull
  @Override
  public List<AbstractTreeNode<?>> createServerNodes(Project project) {
    List<AbstractTreeNode<?>> result = new ArrayList<>();
    for (RunnerAndConfigurationSettings configuration : RunManager.getInstance(project).getAllSettings()) {
      if (configuration.getConfiguration() instanceof CommonStrategy) {
        result.add(new AppServerNode(project, configuration));
      }
    }
    return result;
  }

  @Override
  public Object getData(@NotNull String dataId, @NotNull ServersToolWindowContent content) {
    // No extra data is supplied for any data id.
    return null;
  }
}
