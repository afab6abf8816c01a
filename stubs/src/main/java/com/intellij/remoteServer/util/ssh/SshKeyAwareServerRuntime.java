// Stand-in for the IDE host: a connection to a cloud that takes the user's public SSH key.
package com.intellij.remoteServer.util.ssh;

import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.util.CloudServerRuntimeInstance;
import com.intellij.remoteServer.util.ServerRuntimeException;

import java.io.File;

public interface SshKeyAwareServerRuntime {
  void addSshKey(File sshKey) throws ServerRuntimeException;

  CloudServerRuntimeInstance asCloudServerRuntime();

  RemoteServer getServer();
}
