package com.intellij.javaee.run.configuration;

import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import org.jetbrains.annotations.Nullable;

/**
 * A server model's editor that hears which application server the run configuration's editor selects.
 */
public interface ApplicationServerSelectionListener {
  /**
   * Another server was selected; null when none is.
   */
  void serverSelected(@Nullable ApplicationServer server);

  /**
   * The selected server's settings may have been edited.
   */
  void serverProbablyEdited(@Nullable ApplicationServer server);
}
