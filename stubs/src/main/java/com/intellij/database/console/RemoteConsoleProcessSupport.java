// Stand-in for the IDE host: starts one JVM per console target and run configuration from its run context, reads the
// stub of its entry point (see RemoteServer), and stops it on release.
package com.intellij.database.console;

import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.JavaParameters;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Pair;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class RemoteConsoleProcessSupport<Target, EntryPoint> implements Disposable {
  private final Class<EntryPoint> myEntryPointClass;
  private final Map<Pair<Target, ConsoleRunConfiguration>, Pair<Process, EntryPoint>> myProcesses = new LinkedHashMap<>();

  protected RemoteConsoleProcessSupport(Class<EntryPoint> entryPointClass) {
    myEntryPointClass = entryPointClass;
  }

  protected abstract void fireModificationCountChanged();

  protected abstract ConsoleRunConfiguration.RunContext createRunContext(Target target, ConsoleRunConfiguration configuration);

  protected abstract String getName(Target target);

  public synchronized EntryPoint acquire(Target target, ConsoleRunConfiguration configuration) throws Exception {
    Pair<Process, EntryPoint> running = myProcesses.get(Pair.create(target, configuration));
    if (running != null && running.first.isAlive()) return running.second;
    JavaParameters parameters = createRunContext(target, configuration).createJavaParameters();
    List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath()));
    command.addAll(parameters.getVMParametersList().getList());
    command.addAll(List.of("-cp", parameters.getClassPath().getPathsString(), parameters.getMainClass()));
    Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
    if (line == null) throw new ExecutionException("The console process of " + getName(target) + " exited: " + process.waitFor());
    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(line)))) {
      EntryPoint entryPoint = myEntryPointClass.cast(in.readObject());
      myProcesses.put(Pair.create(target, configuration), Pair.create(process, entryPoint));
      fireModificationCountChanged();
      return entryPoint;
    }
  }

  /** Stops the target's JVM of the configuration, or all of the target's when it is null. */
  public synchronized void release(Target target, ConsoleRunConfiguration configuration) {
    boolean changed = myProcesses.entrySet().removeIf(entry -> {
      boolean match = entry.getKey().first.equals(target) && (configuration == null || configuration.equals(entry.getKey().second));
      if (match) entry.getValue().first.destroy();
      if (match) entry.getValue().first.onExit().join();
      return match;
    });
    if (changed) fireModificationCountChanged();
  }

  public synchronized List<ConsoleRunConfiguration> getActiveConfigurations(Target target) {
    List<ConsoleRunConfiguration> configurations = new ArrayList<>();
    myProcesses.forEach((key, value) -> {
      if (key.first.equals(target) && value.first.isAlive()) configurations.add(key.second);
    });
    return configurations;
  }

  @Override
  public synchronized void dispose() {
    myProcesses.values().forEach(running -> running.first.destroy());
    myProcesses.clear();
  }
}
