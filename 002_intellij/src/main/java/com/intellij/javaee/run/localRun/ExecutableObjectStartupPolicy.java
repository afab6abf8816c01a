package com.intellij.javaee.run.localRun;

/**
 * Starts and stops a local server through the server's own executables (start and stop scripts); each server
 * integration gives its own.
 */
public interface ExecutableObjectStartupPolicy {
}
