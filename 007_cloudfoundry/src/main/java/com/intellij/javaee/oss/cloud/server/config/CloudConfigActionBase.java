package com.intellij.javaee.oss.cloud.server.config;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.admin.JavaeeAgentAdminServerBase;
import com.intellij.javaee.oss.cloud.server.CloudIntegration;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.run.configuration.view.JavaeeDeploymentActionContext;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import java.util.List;

import javax.swing.Icon;

/**
 * An action of the servers view on the deployments of a running server of one cloud: runs its configuration task
 * through the agent of that server.
 */
public abstract class CloudConfigActionBase<X> extends AnAction {
  private final CloudIntegration myIntegration;
  private final CloudConfigTask<?, ?, ?, X> myTask;

  protected CloudConfigActionBase(CloudIntegration integration, CloudConfigTask<?, ?, ?, X> task, String text, String description, Icon icon) {
    super(text, description, icon);
    myIntegration = integration;
    myTask = task;
  }

  @Override
  public void update(AnActionEvent e) {
    JavaeeDeploymentActionContext context = e.getData(JavaeeDeploymentActionContext.KEY);
    J2EEServerInstance serverInstance = context == null ? null : context.getServerInstance();
    boolean enabled = false;
    if (serverInstance != null && serverInstance.getCommonModel().getIntegration() == myIntegration) {
      CommonModel model = serverInstance.getCommonModel();
      enabled = doUpdate(e, serverInstance, model, model.getProject(), context.getSelectedDeployments());
    }
    e.getPresentation().setEnabled(enabled);
  }

  protected abstract boolean doUpdate(AnActionEvent e, J2EEServerInstance serverInstance, CommonModel model, Project project,
                                      List<DeploymentModel> deploymentModels);

  @Override
  @SuppressWarnings("unchecked")
  public void actionPerformed(AnActionEvent e) {
    JavaeeDeploymentActionContext context = e.getData(JavaeeDeploymentActionContext.KEY);
    if (context == null || context.getServerInstance() == null) return;
    JavaeeServerInstance serverInstance = (JavaeeServerInstance)context.getServerInstance();
    myTask.run(() -> (X)((JavaeeAgentAdminServerBase)serverInstance.getAdmin()).getAgentExtension(),
               serverInstance.getCommonModel(), context.getSelectedDeployments());
  }
}
