/*
 * Lets a user create a project on a connected OS3 server by filling in a settings dialog whose
 * result is passed to the server runtime's createProject. update shows the action only for server
 * nodes with an OS3CloudConfiguration and enables it only while connected. actionPerformed
 * resolves the node's ServerConnection and connects if needed, and the connection callback hands
 * the runtime to createOS3ProjectRequestConfig. That helper is public and static, accepts any
 * consumer of the finished request, and schedules the dialog on the UI thread with the modality it
 * is given.
 */
package com.intellij.javaee.openshift.cloud.action;

import com.intellij.execution.services.ServiceViewActionUtils;
import com.intellij.javaee.openshift.agent.cloud.os3.OS3ProjectRequestConfig;
import com.intellij.javaee.openshift.agent.cloud.os3.OS3ProjectRequestConfigImpl;
import com.intellij.javaee.openshift.cloud.OS3CloudConfiguration;
import com.intellij.javaee.openshift.cloud.OS3ServerRuntimeInstance;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.impl.runtime.ui.tree.ServersTreeStructure;
import com.intellij.remoteServer.runtime.ServerConnection;
import com.intellij.remoteServer.runtime.ServerConnectionManager;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public class CreateProjectAction extends DumbAwareAction {

  @Override
  public void update(@NotNull AnActionEvent e) {
    ServersTreeStructure.RemoteServerNode remoteServerNode =
      ServiceViewActionUtils.getTarget(e, ServersTreeStructure.RemoteServerNode.class);
    // A node of another server type hides the action entirely instead of greying it out.
    boolean canUse = remoteServerNode != null && remoteServerNode.getServer().getConfiguration() instanceof OS3CloudConfiguration;
    e.getPresentation().setVisible(canUse);
    // Enabling also needs a live connection; canUse is tested first, so isConnected is never
    // called on a null node.
    e.getPresentation().setEnabled(canUse && remoteServerNode.isConnected());
  }

  @Override
  public void actionPerformed(@NotNull final AnActionEvent e) {
    final Project project = e.getProject();
    if (project == null) {
      return;
    }

    final ServersTreeStructure.RemoteServerNode remoteServerNode =
      ServiceViewActionUtils.getTarget(e, ServersTreeStructure.RemoteServerNode.class);
    // A missing node and a server without a connection both end up as a null connection, and the
    // action then does nothing.
    final ServerConnection<?> connection =
      remoteServerNode == null ? null : ServerConnectionManager.getInstance().getConnection(remoteServerNode.getServer());
    if (connection == null) {
      return;
    }

    // Captured here, in the action's own context, and carried into the callback so the dialog is
    // scheduled with the action's modality rather than whatever is current when connected() fires.
    final ModalityState modalityState = ModalityState.current();
    //noinspection unchecked
    connection.connectIfNeeded(new ServerConnector.ConnectionCallback() {

      @Override
      public void connected(@NotNull ServerRuntimeInstance serverRuntimeInstance) {
        // The cast relies on the server being an OS3 one, which only update checks;
        // actionPerformed does not check the configuration again.
        final OS3ServerRuntimeInstance runtime = (OS3ServerRuntimeInstance)serverRuntimeInstance;
        createOS3ProjectRequestConfig(project, modalityState, config -> runtime.createProject(config));
      }

      // Connection errors are dropped: no message is shown and no dialog opens.
      @Override
      public void errorOccurred(@NotNull String errorMessage) {
      }
    });
  }

  public static void createOS3ProjectRequestConfig(@NotNull final Project project,
                                                   @NotNull ModalityState modalityState,
                                                   @NotNull final Consumer<? super OS3ProjectRequestConfig> consumer) {
    ApplicationManager.getApplication().invokeLater(() -> {
      OS3ProjectRequestConfigImpl requestConfig = new OS3ProjectRequestConfigImpl();
      // requestConfig is given to the configurable and afterwards passed on unchanged, so the
      // consumer receives whatever it holds after the dialog; cancelling returns false and the
      // consumer is never called.
      final boolean ok = ShowSettingsUtil.getInstance().editConfigurable(project, new CreateProjectConfigurable(requestConfig));
      if (ok) {
        consumer.accept(requestConfig);
      }
    }, modalityState);
  }
}
