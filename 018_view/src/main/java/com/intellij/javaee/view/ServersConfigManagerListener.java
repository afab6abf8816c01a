/*
 * Four callbacks, each naming the server whose tracked state changed;
 * deploymentStatusChangeNotified also passes the deployment model concerned.
 */
package com.intellij.javaee.view;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.run.configuration.CommonStrategy;

/**
 * Hears of what {@link ServersConfigManager} tracks of a server; NULL hears nothing.
 */
public interface ServersConfigManagerListener {
  /**
   * Every method has an empty body, so calling any of them on NULL does nothing.
   */
  ServersConfigManagerListener NULL = new ServersConfigManagerListener() {
    public void serverProcessStateChanged(CommonStrategy server) {
    }

    public void serverConnectStateChanged(CommonStrategy server) {
    }

    public void serverDeploymentsQueued(CommonStrategy server) {
    }

    public void deploymentStatusChangeNotified(CommonStrategy server, DeploymentModel model) {
    }
  };

  void serverProcessStateChanged(CommonStrategy server);

  void serverConnectStateChanged(CommonStrategy server);

  void serverDeploymentsQueued(CommonStrategy server);

  void deploymentStatusChangeNotified(CommonStrategy server, DeploymentModel model);
}
