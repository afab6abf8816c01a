package com.intellij.javaee.view;

import com.intellij.javaee.run.configuration.CommonStrategy;
import org.jetbrains.annotations.NotNull;

/**
 * Hears that something the servers view shows of a server changed: its process, its connection, its deployments.
 */
public interface ServersStateListener {
  void serverStateChanged(@NotNull CommonStrategy server);
}
