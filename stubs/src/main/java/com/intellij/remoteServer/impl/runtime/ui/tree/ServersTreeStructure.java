// Stand-in for the IDE host: the icons of the Servers tool window's nodes, and the node of a remote server.
package com.intellij.remoteServer.impl.runtime.ui.tree;

import com.intellij.remoteServer.configuration.RemoteServer;

import com.intellij.ui.IconManager;
import com.intellij.ui.icons.RowIcon;

import javax.swing.Icon;

public final class ServersTreeStructure {
  private ServersTreeStructure() {
  }

  /** The node of a remote server (a cloud account), and whether it is connected. */
  public interface RemoteServerNode extends ServerNode {
    RemoteServer<?> getServer();

    boolean isConnected();
  }

  /** The server's icon with its state's icon beside it. */
  public static Icon getServerNodeIcon(Icon itemIcon, Icon statusIcon) {
    RowIcon icon = IconManager.getInstance().createRowIcon(2);
    icon.setIcon(itemIcon, 0);
    icon.setIcon(statusIcon, 1);
    return icon;
  }
}
