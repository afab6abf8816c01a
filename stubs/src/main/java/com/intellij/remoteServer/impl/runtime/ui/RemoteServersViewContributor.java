// Stand-in for the IDE host: adds server nodes to the Servers tool window; registered at
// com.intellij.remoteServer.viewContributor.
package com.intellij.remoteServer.impl.runtime.ui;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.impl.runtime.ui.tree.TreeBuilderBase;
import com.intellij.ui.treeStructure.Tree;

import java.util.List;

public abstract class RemoteServersViewContributor {
  /** Calls checkAvailability whenever canContribute may give another answer. */
  public abstract void setupAvailabilityListener(Project project, Runnable checkAvailability);

  public abstract boolean canContribute(Project project);

  public abstract void setupTree(Project project, Tree tree, TreeBuilderBase builder);

  public abstract List<AbstractTreeNode<?>> createServerNodes(Project project);

  public abstract Object getData(String dataId, ServersToolWindowContent content);
}
