// Stand-in for the IDE host: the project view's drag source: its nodes travel as an array of tree nodes.
package com.intellij.ide.projectView.impl;

import com.intellij.ide.util.treeView.AbstractTreeNode;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public abstract class AbstractProjectViewPane {
  /** The project-view nodes being dragged; null when the transfer holds none. */
  public static TreeNode[] getTransferedTreeNodes(Transferable transferable) {
    for (DataFlavor flavor : transferable.getTransferDataFlavors()) {
      if (TreeNode[].class.equals(flavor.getRepresentationClass())) {
        try {
          return (TreeNode[])transferable.getTransferData(flavor);
        }
        catch (UnsupportedFlavorException | IOException e) {
          return null;
        }
      }
    }
    return null;
  }

  /** What a project-view node stands for: the value of its tree node, else its user object. */
  public static Object extractValueFromNode(Object node) {
    Object userObject = node instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode)node).getUserObject() : null;
    return userObject instanceof AbstractTreeNode ? ((AbstractTreeNode<?>)userObject).getValue() : userObject;
  }
}
