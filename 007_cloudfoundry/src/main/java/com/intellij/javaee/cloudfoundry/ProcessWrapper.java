package com.intellij.javaee.cloudfoundry;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.run.execution.J2EEProcess;
import com.intellij.javaee.serverInstances.J2EEServerInstance;

/**
 * The process of a debug session attached to an application on the cloud: there is no local process; ending the
 * session leaves the application and the server instance running.
 */
public class ProcessWrapper extends ProcessHandler implements J2EEProcess {
  private final JavaeeServerInstance myServerInstance;

  public ProcessWrapper(JavaeeServerInstance serverInstance) {
    myServerInstance = serverInstance;
  }

  protected void destroyProcessImpl() {
  }

  public CommonStrategy getCommonStrategy() {
    return (CommonStrategy)myServerInstance.getCommonModel();
  }

  public J2EEServerInstance getServerInstance() {
    return myServerInstance;
  }
}
