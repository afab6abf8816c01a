// Stand-in for the IDE host: what a debug session starts with: the process to debug and where its JVM is.
package com.intellij.debugger;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.configurations.RemoteConnection;
import com.intellij.psi.search.GlobalSearchScope;

public interface DebugEnvironment {
  ExecutionResult createExecutionResult() throws ExecutionException;

  GlobalSearchScope getSearchScope();

  boolean isRemote();

  RemoteConnection getRemoteConnection();

  boolean isPollConnection();

  String getSessionName();
}
