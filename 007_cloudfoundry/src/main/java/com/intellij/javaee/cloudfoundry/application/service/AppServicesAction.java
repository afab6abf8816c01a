/*
 * Action that opens the per-application services editor for a deployed application. It is hidden
 * and disabled when the server's persistent data reports V2; otherwise it defers to the base check
 * for a single deployed deployment.
 */
package com.intellij.javaee.cloudfoundry.application.service;

import com.intellij.icons.AllIcons;
import com.intellij.javaee.cloudfoundry.CFPersistentData;
import com.intellij.javaee.cloudfoundry.agent.extension.CFAgentExtensionV1;
import com.intellij.javaee.cloudfoundry.application.AppConfigActionBase;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import java.util.List;

public class AppServicesAction extends AppConfigActionBase<CFAgentExtensionV1> {
  public AppServicesAction() {
    // The task is created in per-application mode, so edits reach the selected deployment's
    // services as well as the shared app-services domain.
    super(new AppServicesTask(true), "Edit application services", "", AllIcons.Nodes.Plugin);
  }

  protected boolean doUpdate(AnActionEvent e,
                             J2EEServerInstance serverInstance,
                             CommonModel model,
                             Project project,
                             List<DeploymentModel> deploymentModels) {
    CFPersistentData persistentData = (CFPersistentData)model.getApplicationServer().getPersistentData();
    // Hiding the action, not just disabling it, keeps it out of view for V2 servers.
    if (persistentData.isV2()) {
      e.getPresentation().setVisible(false);
      return false;
    }

    return super.doUpdate(e, serverInstance, model, project, deploymentModels);
  }
}
