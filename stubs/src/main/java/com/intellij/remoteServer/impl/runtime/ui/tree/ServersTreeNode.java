// Stand-in for the IDE host: a node of the Servers tool window.
package com.intellij.remoteServer.impl.runtime.ui.tree;

public interface ServersTreeNode {
}
