// Stand-in for the IDE host: attaches the debugger to a JVM: over JDI's socket attach to the host and port of the
// environment's remote connection (retried while the environment polls and the JVM does not answer yet); the session
// is announced to the debugger manager's listeners and gets a tab.
package com.intellij.debugger.ui;

import com.intellij.debugger.DebugEnvironment;
import com.intellij.debugger.DebugUIEnvironment;
import com.intellij.debugger.DebuggerManagerEx;
import com.intellij.debugger.engine.DebugProcess;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.configurations.RemoteConnection;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;
import com.sun.jdi.Bootstrap;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.Connector;

import java.util.Map;

public class DebuggerPanelsManager {
  private static final int ATTEMPTS = 50;
  private final Project myProject;

  private DebuggerPanelsManager(Project project) {
    myProject = project;
  }

  /**
   * Each call here makes a new manager, unlike the host, where this is one project service per
   * project.
   */
  public static DebuggerPanelsManager getInstance(Project project) {
    return new DebuggerPanelsManager(project);
  }

  /**
   * The environment's reuse content, icon, logs and actions are never used in this stub; the
   * host's debugger uses them to set up the session's tab.
   */
  public RunContentDescriptor attachVirtualMachine(DebugUIEnvironment environment) throws ExecutionException {
    DebugEnvironment debugEnvironment = environment.getEnvironment();
    ExecutionResult result = debugEnvironment.createExecutionResult();
    VirtualMachine vm = attach(debugEnvironment.getRemoteConnection(), debugEnvironment.isPollConnection() ? ATTEMPTS : 1);
    DebugProcess process = new DebugProcess() {
      public ExecutionResult getExecutionResult() {
        return result;
      }

      public VirtualMachine getVirtualMachine() {
        return vm;
      }
    };
    DebuggerManagerEx.getInstanceEx(myProject).sessionCreated(new DebuggerSession(process));
    return new RunContentDescriptor(result instanceof DefaultExecutionResult ? ((DefaultExecutionResult)result).getExecutionConsole() : null,
                                    result.getProcessHandler(), debugEnvironment.getSessionName());
  }

  private static VirtualMachine attach(RemoteConnection connection, int attempts) throws ExecutionException {
    // Only JDI's socket connector is tried, whatever transport the remote connection names; the
    // host's debugger also attaches over shared memory when the connection asks for it.
    AttachingConnector connector = Bootstrap.virtualMachineManager().attachingConnectors().stream()
      .filter(c -> "dt_socket".equals(c.transport().name())).findFirst().orElseThrow();
    Map<String, Connector.Argument> arguments = connector.defaultArguments();
    arguments.get("hostname").setValue(connection.getHostName());
    arguments.get("port").setValue(connection.getAddress());
    for (int attempt = 1; ; attempt++) {
      try {
        return connector.attach(arguments);
      }
      catch (Exception e) {
        if (attempt >= attempts) throw new ExecutionException("Cannot attach to " + connection.getHostName() + ":" + connection.getAddress(), e);
      }
      try {
        Thread.sleep(100);
      }
      catch (InterruptedException e) {
        throw new ExecutionException(e.getMessage(), e);
      }
    }
  }
}
