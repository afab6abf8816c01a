// Stand-in for the IDE host: the run configuration of a database console's JVM (its VM parameters).
package com.intellij.database.run;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.options.SettingsEditor;

import javax.swing.Icon;
import java.util.LinkedHashMap;
import java.util.Map;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.JavaParameters;
import com.intellij.openapi.project.Project;

public class ConsoleRunConfiguration implements RunConfiguration {
  private final Project myProject;
  private String myName = "";
  public String VM_PARAMETERS;
  public Map<String, String> VM_ENV = new LinkedHashMap<>();

  public ConsoleRunConfiguration(Project project, String vmParameters) {
    myProject = project;
    VM_PARAMETERS = vmParameters;
  }

  /** A configuration with no VM parameters. */
  public static ConsoleRunConfiguration newConfiguration(Project project) {
    return new ConsoleRunConfiguration(project, "");
  }

  public Project getProject() {
    return myProject;
  }

  public String getVmParameters() {
    return VM_PARAMETERS;
  }

  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  @Override
  public Icon getIcon() {
    return null;
  }

  /** Made by the console, not by a configuration type. */
  public ConfigurationFactory getFactory() {
    return null;
  }

  /** Not edited in the Run/Debug Configurations dialog. */
  public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
    return null;
  }

  /** Not run by an executor: the console's JVM is started by its connection manager. */
  public RunProfileState getState(Executor executor, ExecutionEnvironment environment) {
    return null;
  }

  public ConsoleRunConfiguration clone() {
    ConsoleRunConfiguration copy = new ConsoleRunConfiguration(myProject, VM_PARAMETERS);
    copy.myName = myName;
    copy.VM_ENV = new LinkedHashMap<>(VM_ENV);
    return copy;
  }

  /** How to start the JVM of one console target under a configuration. */
  public abstract static class RunContext {
    protected final ConsoleRunConfiguration myConfiguration;

    protected RunContext(ConsoleRunConfiguration configuration) {
      myConfiguration = configuration;
    }

    public abstract JavaParameters createJavaParameters() throws ExecutionException;
  }
}
