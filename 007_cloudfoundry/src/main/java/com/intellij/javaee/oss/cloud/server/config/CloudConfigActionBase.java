/*
 * Servers-view action tied to one cloud integration. update finds the selected deployment nodes
 * and requires that they share one server whose running instance belongs to this integration;
 * doUpdate then makes the final decision. actionPerformed repeats the same selection lookup and
 * hands the task three things: a supplier of the server agent's extension, the server's common
 * model and the selected deployments.
 */
package com.intellij.javaee.oss.cloud.server.config;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.admin.JavaeeAgentAdminServerBase;
import com.intellij.javaee.oss.cloud.server.CloudIntegration;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.run.configuration.view.JavaeeDeploymentActionContext;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.javaee.view.ServersConfigManager;
import com.intellij.javaee.view.tool.ArtifactNode;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.impl.runtime.ui.ServersToolWindowContent;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import javax.swing.Icon;

/**
 * An action of the servers view on the deployments of a running server of one cloud, selected there: runs its
 * configuration task through the agent of that server.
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
    JavaeeDeploymentActionContext context = getContext(e);
    J2EEServerInstance serverInstance = context == null ? null : context.getServerInstance();
    boolean enabled = false;
    // The integration is compared by identity, so the actions of one cloud stay disabled on
    // another cloud's servers; a server with no running instance also leaves the action disabled.
    if (serverInstance != null && serverInstance.getCommonModel().getIntegration() == myIntegration) {
      CommonModel model = serverInstance.getCommonModel();
      enabled = doUpdate(e, serverInstance, model, model.getProject(), context.getSelectedDeployments());
    }
    e.getPresentation().setEnabled(enabled);
  }

  /**
   * The deployment nodes selected in the servers view, when they are all of one server, with that server's running
   * instance (null when it is not running); null when there are none.
   */
  private static JavaeeDeploymentActionContext getContext(AnActionEvent e) {
    ServersToolWindowContent content = (ServersToolWindowContent)e.getDataContext().getData(ServersToolWindowContent.KEY);
    // Only ArtifactNode entries of the selection count; with no servers view in the data context,
    // the list is empty and the result is null.
    List<ArtifactNode> nodes = content == null ? List.of() : ContainerUtil.findAll(content.getSelectedDeploymentNodes(), ArtifactNode.class);
    // Example: two nodes from different servers give null, so a mixed selection disables the
    // action.
    if (nodes.isEmpty() || nodes.stream().anyMatch(node -> node.getServer() != nodes.get(0).getServer())) return null;
    // The instance may be null for a server that is not running; both callers check for that.
    J2EEServerInstance serverInstance = ServersConfigManager.getInstance(content.getProject()).getServerInstance(nodes.get(0).getServer());
    List<DeploymentModel> deployments = ContainerUtil.map(nodes, ArtifactNode::getDeploymentModel);
    return new JavaeeDeploymentActionContext() {
      public J2EEServerInstance getServerInstance() {
        return serverInstance;
      }

      public List<DeploymentModel> getSelectedDeployments() {
        return deployments;
      }
    };
  }

  protected abstract boolean doUpdate(AnActionEvent e, J2EEServerInstance serverInstance, CommonModel model, Project project,
                                      List<DeploymentModel> deploymentModels);

  @Override
  @SuppressWarnings("unchecked")
  public void actionPerformed(AnActionEvent e) {
    JavaeeDeploymentActionContext context = getContext(e);
    // The checks from update are repeated here; with no selection or no running instance, nothing
    // happens.
    if (context == null || context.getServerInstance() == null) return;
    JavaeeServerInstance serverInstance = (JavaeeServerInstance)context.getServerInstance();
    // The extension is read only when the task calls the supplier. The casts assume the instance
    // and its admin are the agent-based kinds, and the cast to X is unchecked at this point
    // because of erasure.
    myTask.run(() -> (X)((JavaeeAgentAdminServerBase)serverInstance.getAdmin()).getAgentExtension(),
               serverInstance.getCommonModel(), context.getSelectedDeployments());
  }
}
