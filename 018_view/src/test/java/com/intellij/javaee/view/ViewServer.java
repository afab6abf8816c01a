/*
 * Supplies a server integration for the view's tests whose deployments live in a map of name to
 * started flag. Its run configurations are made from the remote factory, and the server model
 * hands out an Admin that deploys, undeploys, starts and stops by writing that map and reports
 * status from it. Deploy requests from the provider go through the server instance to the Admin,
 * and refuseConnection makes connecting fail. The static helpers build tree nodes, action events
 * and process-handler lookups for tests, and await polls a condition after flushing the UI
 * thread's event queue.
 */
package com.intellij.javaee.view;

import com.intellij.execution.RunManagerEx;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.services.ServiceViewActionUtils;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentProvider;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.oss.admin.JavaeeAdmin;
import com.intellij.javaee.oss.admin.JavaeeAdminDeployCallback;
import com.intellij.javaee.oss.admin.JavaeeAdminStartCallback;
import com.intellij.javaee.oss.agent.DeploymentData;
import com.intellij.javaee.oss.server.JavaeeServerDeployExtension;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.oss.server.JavaeeServerModel;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.run.configuration.DeployingServer;
import com.intellij.javaee.run.configuration.ServerModel;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.javaee.view.tool.AppServerNode;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.ArtifactType;
import org.jetbrains.annotations.NotNull;

import javax.swing.SwingUtilities;
import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A server kind for the view's tests: its (remote) run configurations connect to a server kept in memory, through an
 * admin that deploys (a new deployment is not started), reports states, and lists, starts, stops and undeploys the
 * deployments by name. Also the view's ways in: events for the view's actions, and waiting for what the UI thread does.
 */
class ViewServer extends DeployingServer {
  /** the server's deployments: name -> started */
  final Map<String, Boolean> deployments = new ConcurrentHashMap<>();
  /**
   * When set, the Admin's start throws IllegalStateException, so connecting to the server fails.
   */
  boolean refuseConnection;

  ViewServer() {
    super("View Server");
  }

  /** A new run configuration of this kind, added to the project's run configurations. */
  RunnerAndConfigurationSettings addConfiguration(Project project, String name) {
    RunManagerEx runManager = RunManagerEx.getInstanceEx(project);
    // The settings come from the remote factory of a new configuration type of this kind.
    RunnerAndConfigurationSettings settings = runManager.createRunConfiguration(name, new Type().getRemoteFactory());
    runManager.addConfiguration(settings, false);
    return settings;
  }

  @Override
  protected ServerModel createServerModel() {
    return new Model();
  }

  @Override
  public DeploymentProvider getDeploymentProvider(boolean local) {
    // The provider casts the instance to JavaeeServerInstance, so any other instance type fails
    // with ClassCastException.
    return new DeploymentProvider() {
      @Override
      public void doDeploy(@NotNull Project project, @NotNull J2EEServerInstance instance, @NotNull DeploymentModel model) {
        ((JavaeeServerInstance)instance).startDeploy(model);
      }

      @Override
      public void startUndeploy(@NotNull J2EEServerInstance instance, @NotNull DeploymentModel model) {
        ((JavaeeServerInstance)instance).startUndeploy(model);
      }

      @NotNull
      @Override
      public Collection<? extends ArtifactType> getSupportedArtifactTypes() {
        // Only WAR artifacts are listed, so callers that filter by supported types skip artifacts
        // of any other type.
        return List.of(WAR);
      }
    };
  }

  static AppServerNode node(RunnerAndConfigurationSettings settings) {
    return new AppServerNode(settings.getConfiguration().getProject(), settings);
  }

  /** The node's children, each updated below it. */
  @SuppressWarnings("unchecked")
  static <T extends AbstractTreeNode<?>> List<T> children(AbstractTreeNode<?> node) {
    // The children are copied into an immutable list; the unchecked cast trusts the caller to name
    // the right node type.
    List<T> children = List.copyOf((Collection<T>)node.getChildren());
    for (T child : children) {
      // The parent is set before update so each child is updated while already attached below the
      // node.
      child.setParent(node);
      child.update();
    }
    return children;
  }

  /** The event of the registered action with the project and, as the Services view's selection, the node. */
  static AnActionEvent event(Project project, Object selected, Map<String, Object> data) {
    // The data context answers the project key with the project and the Services view's selection
    // key with a one-element array holding the node, or null when none is selected; every other id
    // is looked up in the data map.
    return new AnActionEvent(dataId -> dataId.equals(CommonDataKeys.PROJECT.getName()) ? project
                                      : dataId.equals(ServiceViewActionUtils.SELECTED_ITEMS) ? selected == null ? null : new Object[]{selected}
                                      : data.get(dataId));
  }

  /** Whether the registered action is enabled for the event; performs it then when asked. */
  static boolean update(String actionId, AnActionEvent e) {
    AnAction action = ActionManager.getInstance().getAction(actionId);
    action.update(e);
    // An action counts as available only when its presentation is both visible and enabled after
    // update.
    return e.getPresentation().isVisible() && e.getPresentation().isEnabled();
  }

  static void perform(String actionId, AnActionEvent e) {
    // Runs the action without calling update first, so callers check availability with update
    // themselves.
    ActionManager.getInstance().getAction(actionId).actionPerformed(e);
  }

  /** Waits until the condition holds (each time after the UI thread has done what was queued). */
  static void await(String what, BooleanSupplier condition) throws Exception {
    // Up to 1200 rounds of 50 ms sleep, about 60 seconds in all; invokeAndWait with an empty task
    // returns only after earlier queued UI events have run, and it throws if called on the event
    // dispatch thread.
    for (int i = 0; i < 1200; i++) {
      SwingUtilities.invokeAndWait(() -> {});
      if (condition.getAsBoolean()) return;
      Thread.sleep(50);
    }
    // A last check after the loop lets the assertion fail with the message naming what was
    // awaited.
    assertTrue(condition.getAsBoolean(), what);
  }

  static ProcessHandler handler(CommonStrategy server) {
    return ServersConfigManager.getInstance(server.getProject()).getServerProcessHandler(server);
  }

  /**
   * The model has no settings editor and reports local port 0; its only real job is to create the
   * Admin.
   */
  private class Model extends JavaeeServerModel {
    @Override
    public SettingsEditor<CommonModel> getEditor() {
      return null;
    }

    @Override
    public int getLocalPort() {
      return 0;
    }

    @Override
    protected JavaeeAdmin createServerAdmin(JavaeeServerInstance serverInstance) {
      return new Admin();
    }
  }

  private class Admin implements JavaeeAdmin, JavaeeServerDeployExtension {
    @Override
    public void start(String host, int port, String username, String password, JavaeeAdminStartCallback callback) {
      // Apart from the refusal, start returns without calling the callback.
      if (refuseConnection) throw new IllegalStateException("connection refused");
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void startDeploy(DeploymentModel deployment, File source, JavaeeAdminDeployCallback callback) {
      // A new deployment is stored as not started, so the status reported right after is PREPARED.
      deployments.put(getDeploymentName(deployment), false);
      updateDeploymentStatus(deployment, source, callback);
    }

    @Override
    public void startUndeploy(DeploymentModel deployment, File source, JavaeeAdminDeployCallback callback) {
      // The entry is removed before the status is reported, so the callback receives NOT_DEPLOYED.
      deployments.remove(getDeploymentName(deployment));
      updateDeploymentStatus(deployment, source, callback);
    }

    @Override
    public void updateDeploymentStatus(DeploymentModel deployment, File source, JavaeeAdminDeployCallback callback) {
      Boolean started = deployments.get(getDeploymentName(deployment));
      // A missing entry maps to NOT_DEPLOYED, true to DEPLOYED and false to PREPARED.
      callback.setDeploymentStatus(deployment, started == null ? DeploymentStatus.NOT_DEPLOYED : started ? DeploymentStatus.DEPLOYED
                                                                                                     : DeploymentStatus.PREPARED, null);
    }

    @Override
    public DeploymentData[] getDeployments() {
      // Each call builds new Data snapshots, so setStarted on them leaves the map unchanged.
      return deployments.entrySet().stream().map(entry -> new Data(entry.getKey(), entry.getValue())).toArray(DeploymentData[]::new);
    }

    @Override
    public String getDeploymentName(DeploymentModel deployment) {
      // The map key is the deployment source's presentable name, so two deployments whose sources
      // share a name share one entry.
      return deployment.getDeploymentSource().getPresentableName();
    }

    @Override
    public void start(String deploymentName) {
      // replace changes only names already in the map; an unknown name is ignored, and stop
      // behaves the same way.
      deployments.replace(deploymentName, true);
    }

    @Override
    public void stop(String deploymentName) {
      deployments.replace(deploymentName, false);
    }

    @Override
    public void undeploy(String deploymentName) {
      deployments.remove(deploymentName);
    }
  }

  private static class Data implements DeploymentData {
    private final String myName;
    private boolean myStarted;

    Data(String name, boolean started) {
      myName = name;
      myStarted = started;
    }

    @Override
    public String getName() {
      return myName;
    }

    @Override
    public boolean isStarted() {
      return myStarted;
    }

    @Override
    public void setStarted(boolean started) {
      myStarted = started;
    }
  }
}
