// Stand-in for the IDE host: tree helpers.
package com.intellij.util.ui.tree;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public final class TreeUtil {
  private TreeUtil() {
  }

  /** The user object of the path's last node; null when it holds none. */
  public static Object getLastUserObject(TreePath path) {
    Object last = path.getLastPathComponent();
    return last instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode)last).getUserObject() : null;
  }
}
