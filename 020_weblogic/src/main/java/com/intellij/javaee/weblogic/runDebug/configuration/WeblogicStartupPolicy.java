package com.intellij.javaee.weblogic.runDebug.configuration;

import com.intellij.javaee.appServers.run.localRun.ExecutableObjectStartupPolicy;

/**
 * Starts and stops a local WebLogic instance through its domain's own scripts.
 */
public class WeblogicStartupPolicy implements ExecutableObjectStartupPolicy {
}
