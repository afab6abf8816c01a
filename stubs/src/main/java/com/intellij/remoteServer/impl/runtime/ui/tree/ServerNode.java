// Stand-in for the IDE host: a server node of the Servers tool window.
package com.intellij.remoteServer.impl.runtime.ui.tree;

public interface ServerNode extends ServersTreeNode {
}
