// Stand-in for the IDE host: walks parsed trees.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;

public class TreeUtil {
  /** The nearest ancestor of that type; null when there is none. */
  public static ASTNode findParent(ASTNode node, IElementType type) {
    for (ASTNode parent = node.getTreeParent(); parent != null; parent = parent.getTreeParent()) {
      if (parent.getElementType() == type) return parent;
    }
    return null;
  }
}
