// Stand-in for the IDE host: the run configuration of a database console's JVM (its VM parameters).
package com.intellij.database.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.JavaParameters;
import com.intellij.openapi.project.Project;

public class ConsoleRunConfiguration {
  private final Project myProject;
  private final String myVmParameters;

  public ConsoleRunConfiguration(Project project, String vmParameters) {
    myProject = project;
    myVmParameters = vmParameters;
  }

  public Project getProject() {
    return myProject;
  }

  public String getVmParameters() {
    return myVmParameters;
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
