package com.intellij.javaee.oss.util;

import com.intellij.execution.Executor;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.execution.J2EEProcess;

import java.util.Map;

/**
 * The tab the run of a server instance is shown in, and the executor it was run with.
 */
public class RunEnvironmentProvider {
  private final JavaeeServerInstance myServerInstance;

  public RunEnvironmentProvider(JavaeeServerInstance serverInstance) {
    myServerInstance = serverInstance;
  }

  /** @return null while the run of the instance is shown in no tab */
  public RunContentDescriptor getRunContentDescriptor() {
    Map.Entry<RunContentDescriptor, Executor> content = findContent();
    return content == null ? null : content.getKey();
  }

  /** @return the executor of the instance's run; Debug while the run is shown in no tab */
  public Executor getExecutor() {
    Map.Entry<RunContentDescriptor, Executor> content = findContent();
    return content == null ? DefaultDebugExecutor.getDebugExecutorInstance() : content.getValue();
  }

  private Map.Entry<RunContentDescriptor, Executor> findContent() {
    Map<RunContentDescriptor, Executor> contents =
      ExecutionManager.getInstance(myServerInstance.getCommonModel().getProject()).getContentManager().getShownContents();
    for (Map.Entry<RunContentDescriptor, Executor> content : contents.entrySet()) {
      if (content.getKey().getProcessHandler() instanceof J2EEProcess &&
          ((J2EEProcess)content.getKey().getProcessHandler()).getServerInstance() == myServerInstance) {
        return content;
      }
    }
    return null;
  }
}
