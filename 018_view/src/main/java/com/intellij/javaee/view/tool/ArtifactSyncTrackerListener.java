package com.intellij.javaee.view.tool;

/**
 * Hears that a build unsynced artifacts deployed on servers.
 */
public interface ArtifactSyncTrackerListener {
  void artifactsUnsynced();
}
