package com.intellij.javaee.run.execution;


import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The process of a run of a Java EE configuration: the local server's process, or none when the configuration connects
 * to a remote server. Ending it ends the local server with the processes it started; once it has ended, the server
 * instance is shut down.
 */
public class J2EEProcessHandler extends ProcessHandler implements J2EEProcess {
  private final CommonStrategy myCommonStrategy;
  private final J2EEServerInstance myServerInstance;
  @Nullable private final Process myProcess;

  public J2EEProcessHandler(CommonStrategy commonStrategy, J2EEServerInstance serverInstance, @Nullable Process process) {
    myCommonStrategy = commonStrategy;
    myServerInstance = serverInstance;
    myProcess = process;
    if (serverInstance instanceof JavaeeServerInstance) {
      ((JavaeeServerInstance)serverInstance).setProcessHandler(this);
    }
    if (process != null) {
      process.onExit().thenAccept(ended -> notifyProcessTerminated(ended.exitValue()));
    }
  }

  @Override
  public CommonStrategy getCommonStrategy() {
    return myCommonStrategy;
  }

  @Override
  public J2EEServerInstance getServerInstance() {
    return myServerInstance;
  }

  @Override
  protected void destroyProcessImpl() {
    if (myProcess == null) return;
    List<ProcessHandle> processes = Stream.concat(myProcess.descendants(), Stream.of(myProcess.toHandle())).collect(Collectors.toList());
    processes.forEach(ProcessHandle::destroy);
    for (ProcessHandle process : processes) {
      try {
        process.onExit().get(30, TimeUnit.SECONDS);
      }
      catch (Exception e) {
        process.destroyForcibly();
      }
    }
  }

  @Override
  protected synchronized void notifyProcessTerminated(int exitCode) {
    // Whoever comes second (the process's exit or destroyProcess) returns only once the instance is shut down.
    if (isProcessTerminated()) return;
    super.notifyProcessTerminated(exitCode);
    myServerInstance.shutdown();
  }
}
