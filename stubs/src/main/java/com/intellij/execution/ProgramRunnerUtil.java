// Stand-in for the IDE host: runs a run configuration with an executor. One runner runs every configuration here: the
// configuration's state is executed on a pooled thread, its process counts among the project's running ones, and the
// project hears of the run through ExecutionManager.EXECUTION_TOPIC, up to the end of its process.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;

public final class ProgramRunnerUtil {
  private static final Logger LOG = Logger.getInstance(ProgramRunnerUtil.class);
  private static final ProgramRunner RUNNER = new ProgramRunner() {
  };

  private ProgramRunnerUtil() {
  }

  public static ProgramRunner getRunner(String executorId, RunnerAndConfigurationSettings settings) {
    return settings.getConfiguration() != null ? RUNNER : null;
  }

  public static void executeConfiguration(RunnerAndConfigurationSettings settings, Executor executor) {
    RunConfiguration configuration = settings.getConfiguration();
    ExecutionEnvironment env = new ExecutionEnvironment(configuration, executor, configuration.getProject(), null);
    ExecutionListener publisher = configuration.getProject().getMessageBus().syncPublisher(ExecutionManager.EXECUTION_TOPIC);
    publisher.processStartScheduled(executor.getId(), env);
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      publisher.processStarting(executor.getId(), env);
      ProcessHandler handler;
      try {
        handler = configuration.getState(executor, env).execute(executor, RUNNER).getProcessHandler();
      }
      catch (ExecutionException e) {
        LOG.info("cannot run " + configuration.getName(), e);
        publisher.processNotStarted(executor.getId(), env);
        return;
      }
      handler.startNotify();
      ExecutionManager.getInstance(configuration.getProject()).myRunningProcesses.add(handler);
      handler.addProcessListener(new ProcessListener() {
        @Override
        public void processWillTerminate(ProcessEvent event, boolean willBeDestroyed) {
          publisher.processTerminating(configuration, handler);
        }

        @Override
        public void processTerminated(ProcessEvent event) {
          publisher.processTerminated(configuration, handler);
        }
      });
      publisher.processStarted(executor.getId(), env, handler);
    });
  }
}
