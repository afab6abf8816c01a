package com.intellij.javaee.util;

/**
 * A log that agent-side code writes to without knowing where it goes; the host's agent log, so the host's log pipes take
 * it too.
 */
public interface ILogger extends com.intellij.remoteServer.agent.util.ILogger {
}
