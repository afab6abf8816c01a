package com.intellij.javaee.run.configuration;

/**
 * A server model of a server without a deployment provider: it takes its artifacts when it starts.
 */
public interface DeploysArtifactsOnStartupOnly {
  /**
   * Whether changed resources reach the running server (e.g. it serves the exploded outputs in place).
   */
  boolean isResourcesReloadingSupported();
}
