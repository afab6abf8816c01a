/*
 * Config task for Cloud Foundry services, working in either per-application or server-wide mode as
 * chosen at construction. It builds a CFAppServicesModel from the agent extension's app-services
 * domain plus, in per-application mode, the deployment's services. It then writes these back to
 * the extension and saves them into the server and deployment models. The services domain is read
 * from the extension and saved to the server model through separate methods.
 */
package com.intellij.javaee.cloudfoundry.application.service;

import com.intellij.javaee.cloudfoundry.CFDeploymentModel;
import com.intellij.javaee.cloudfoundry.CFServerModel;
import com.intellij.javaee.cloudfoundry.agent.extension.CFAgentExtensionV1;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesImpl;
import com.intellij.javaee.cloudfoundry.agent.service.CFServicesDomain;
import com.intellij.javaee.cloudfoundry.application.AppConfigTaskBase;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.run.configuration.ServerModel;

public class AppServicesTask extends AppConfigTaskBase<CFAppServicesModel, CFServicesDomain, AppServicesEditor, CFAgentExtensionV1> {
  /**
   * When false, deployment-level services are neither read nor written, and the task title is
   * "Services" instead of "Application services".
   */
  private final boolean myPerApplication;

  public AppServicesTask(boolean perApplication) {
    super(perApplication ? "Application services" : "Services");
    myPerApplication = perApplication;
  }

  protected CFAppServicesModel getConfig(CFAgentExtensionV1 agentExtension, String deploymentName) {
    CFAppServicesModel result = new CFAppServicesModel();
    result.setAppServicesDomain(agentExtension.getAppServicesDomain());
    // In server-wide mode a new empty CFAppServicesImpl is used, so deploymentName is not
    // consulted at all.
    result.setAppServices(myPerApplication ? agentExtension.getAppServices(deploymentName) : new CFAppServicesImpl());
    return result;
  }

  protected void setConfig(CFAgentExtensionV1 agentExtension, String deploymentName, CFAppServicesModel config) {
    agentExtension.setAppServicesDomain(config.getAppServicesDomain());
    if (myPerApplication) {
      agentExtension.setAppServices(deploymentName, config.getAppServices());
    }
  }

  protected CFAppServicesModel createConfig() {
    return new CFAppServicesModel();
  }

  protected CFServicesDomain getConfigDomain(CFAgentExtensionV1 agentExtension) {
    return agentExtension.getServicesDomain();
  }

  protected AppServicesEditor createEditor() {
    return new AppServicesEditor(myPerApplication);
  }

  /**
   * The domain always goes to the server model; the deployment model gets services only in
   * per-application mode, where the cast requires a CFDeploymentModel.
   */
  protected void saveConfig(ServerModel serverModel, DeploymentModel deployment, CFAppServicesModel config) {
    saveAppServicesDomain(serverModel, config);
    if (myPerApplication) {
      ((CFDeploymentModel)deployment).setAppServices(config.getAppServices());
    }
  }

  /**
   * Initial saves store only the app-services domain and never touch deployment services.
   */
  protected void saveInitialConfig(ServerModel serverModel, DeploymentModel deployment, CFAppServicesModel config) {
    saveAppServicesDomain(serverModel, config);
  }

  private static void saveAppServicesDomain(ServerModel serverModel, CFAppServicesModel config) {
    ((CFServerModel)serverModel).setAppServicesDomain(config.getAppServicesDomain());
  }

  protected void saveConfigDomain(ServerModel serverModel, CFServicesDomain configDomain) {
    ((CFServerModel)serverModel).setServicesDomain(configDomain);
  }
}
