// Stand-in for the IDE host: the orders a tree is walked in.
package com.intellij.util.containers;

public enum TreeTraversal {
  PRE_ORDER_DFS, LEAVES_DFS
}
