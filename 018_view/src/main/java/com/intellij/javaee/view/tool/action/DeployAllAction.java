/*
 * Queues every deployment model of the selected server onto one DeploymentWorker, against the
 * server's current instance, and then compiles and deploys them together. The action is enabled
 * only while the manager reports the server as connected and running.
 */
package com.intellij.javaee.view.tool.action;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.javaee.view.ServersConfigManager;

import org.jetbrains.annotations.NotNull;

public class DeployAllAction extends AppServerActionBase {

  protected boolean isEnabled(@NotNull RunnerAndConfigurationSettings settings) {
    CommonStrategy server = (CommonStrategy)settings.getConfiguration();
    return ServersConfigManager.getInstance(server.getProject()).isConnectedAndRunning(server);
  }

  protected void doActionPerformed(@NotNull RunnerAndConfigurationSettings settings) {
    final CommonStrategy server = (CommonStrategy)settings.getConfiguration();
    final DeploymentWorker worker = new DeploymentWorker(server.getProject());
    // A null instance means there is nothing to deploy to, so nothing is queued and no compile
    // starts.
    final J2EEServerInstance serverInstance = ServersConfigManager.getInstance(server.getProject()).getServerInstance(server);
    if (serverInstance != null) {
      // Every model is added before compileAndDeploy is called, so the worker gets the whole set
      // in one batch.
      for (DeploymentModel artifactDeploymentModel : server.getDeploymentModels()) {
        worker.addDeploymentItem(serverInstance, artifactDeploymentModel);
      }
      worker.compileAndDeploy();
    }
  }
}
