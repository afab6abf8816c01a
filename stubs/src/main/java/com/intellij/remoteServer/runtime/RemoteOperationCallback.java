// Stand-in for the IDE host: hears that an operation on a remote server failed.
package com.intellij.remoteServer.runtime;

public interface RemoteOperationCallback {
  void errorOccurred(String errorMessage);
}
