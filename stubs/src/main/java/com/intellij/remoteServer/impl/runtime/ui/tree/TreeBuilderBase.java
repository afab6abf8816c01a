// Stand-in for the IDE host: fills a tree from its server nodes: each node updated, below it its children.
package com.intellij.remoteServer.impl.runtime.ui.tree;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.ui.treeStructure.Tree;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import java.util.Collection;
import java.util.function.Supplier;

public class TreeBuilderBase {
  private final Tree myTree;
  private final Supplier<? extends Collection<? extends AbstractTreeNode<?>>> myServerNodes;

  public TreeBuilderBase(Tree tree, Supplier<? extends Collection<? extends AbstractTreeNode<?>>> serverNodes) {
    myTree = tree;
    myServerNodes = serverNodes;
  }

  /** Fills the tree anew on the UI thread. */
  public void queueUpdate() {
    SwingUtilities.invokeLater(() -> {
      DefaultMutableTreeNode root = new DefaultMutableTreeNode();
      for (AbstractTreeNode<?> node : myServerNodes.get()) root.add(build(node));
      myTree.setModel(new DefaultTreeModel(root));
    });
  }

  private static DefaultMutableTreeNode build(AbstractTreeNode<?> node) {
    node.update();
    DefaultMutableTreeNode result = new DefaultMutableTreeNode(node);
    for (AbstractTreeNode<?> child : node.getChildren()) {
      child.setParent(node);
      result.add(build(child));
    }
    return result;
  }
}
