package com.intellij.javaee.appServers.run.localRun;

/**
 * Starts and stops a local server through its own executables, under the package newer integrations name; the same
 * contract as {@link com.intellij.javaee.run.localRun.ExecutableObjectStartupPolicy}.
 */
public interface ExecutableObjectStartupPolicy extends com.intellij.javaee.run.localRun.ExecutableObjectStartupPolicy {
}
