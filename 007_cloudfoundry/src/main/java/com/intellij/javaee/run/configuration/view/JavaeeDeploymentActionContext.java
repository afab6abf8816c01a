package com.intellij.javaee.run.configuration.view;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.actionSystem.DataKey;

import java.util.List;

/**
 * What a deployment action of the servers view acts on: the running server and the deployments selected there.
 */
public interface JavaeeDeploymentActionContext {
  DataKey<JavaeeDeploymentActionContext> KEY = DataKey.create("JavaeeDeploymentActionContext");

  J2EEServerInstance getServerInstance();

  List<DeploymentModel> getSelectedDeployments();
}
