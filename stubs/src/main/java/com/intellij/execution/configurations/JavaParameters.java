// Stand-in for the IDE host: the command line of a Java process to start.
package com.intellij.execution.configurations;

/**
 * Holds only the main class, working directory, VM and program parameters and class path; the
 * IDE's class also carries the JDK, environment and more.
 */
public class JavaParameters {
  private final ParametersList myVMParameters = new ParametersList();
  private final ParametersList myProgramParameters = new ParametersList();
  private final com.intellij.util.PathsList myClassPath = new com.intellij.util.PathsList();
  private String myWorkingDirectory;
  private String myMainClass;

  public String getWorkingDirectory() {
    return myWorkingDirectory;
  }

  public void setWorkingDirectory(String workingDirectory) {
    myWorkingDirectory = workingDirectory;
  }

  public String getMainClass() {
    return myMainClass;
  }

  public void setMainClass(String mainClass) {
    myMainClass = mainClass;
  }

  public ParametersList getVMParametersList() {
    return myVMParameters;
  }

  public ParametersList getProgramParametersList() {
    return myProgramParameters;
  }

  public com.intellij.util.PathsList getClassPath() {
    return myClassPath;
  }
}
