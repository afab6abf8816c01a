/*
 * Joins agent logging and log-line listening in one type, implemented by CBLoggingHandlerImpl.
 */
package com.intellij.javaee.cloudbees.agent.cloud;

import com.intellij.remoteServer.agent.util.CloudAgentLoggingHandler;
import com.intellij.remoteServer.agent.util.log.LogListener;

public interface CBLoggingHandler extends CloudAgentLoggingHandler, LogListener {
}
