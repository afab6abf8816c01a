// Stand-in for the IDE host: a tree given by its root node, each node giving its children.
package com.intellij.ide.util.treeView;

import com.intellij.ide.projectView.TreeStructureProvider;
import com.intellij.openapi.project.Project;

import java.util.List;

public abstract class AbstractTreeStructureBase {
  protected AbstractTreeStructureBase(Project project) {
  }

  public abstract List<TreeStructureProvider> getProviders();

  public abstract Object getRootElement();

  public abstract void commit();

  public abstract boolean hasSomethingToCommit();

  /** The children of a node, each updated and knowing its parent. */
  public Object[] getChildElements(Object element) {
    AbstractTreeNode<?> node = (AbstractTreeNode<?>)element;
    Object[] children = node.getChildren().toArray();
    for (Object child : children) {
      ((AbstractTreeNode<?>)child).setParent(node);
      ((AbstractTreeNode<?>)child).update();
    }
    return children;
  }
}
