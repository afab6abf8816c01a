package com.intellij.javaee.serverInstances;

import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.run.configuration.CommonModel;
import org.jetbrains.annotations.NotNull;

/**
 * A server started or connected to by a run configuration.
 */
public interface J2EEServerInstance {
  @NotNull
  CommonModel getCommonModel();

  @NotNull
  default AppServerIntegration getIntegration() {
    return getCommonModel().getIntegration();
  }

  /**
   * Connects to the running server.
   */
  void start() throws Exception;

  /**
   * Disconnects from the server; the server keeps running.
   */
  void shutdown();

  /**
   * The listener hears of each connect and disconnect; one added while connected hears of that at once.
   */
  void addServerListener(J2EEServerStateListener listener);
}
