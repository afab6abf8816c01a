/*
 * Connects the IDE's remote-server framework to an OpenShift 3 agent loaded from its own class
 * path, and presents the server's contents as a tree of runtimes. getApplications runs on the
 * agent executor and flattens projects, their services and their pods into one list, each child
 * runtime holding a reference to its parent. getProjects filters that list back down to projects.
 * Deployment, project creation and descriptor upload are queued on the main task executor and then
 * run against the agent. For project creation and descriptor upload, agent failures appear as
 * error notifications rather than being thrown to the caller.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.icons.AllIcons;
import com.intellij.javaee.openshift.agent.cloud.os3.OS3CloudAgent;
import com.intellij.javaee.openshift.agent.cloud.os3.OS3CloudAgentConfig;
import com.intellij.javaee.openshift.agent.cloud.os3.OS3Pod;
import com.intellij.javaee.openshift.agent.cloud.os3.OS3Project;
import com.intellij.javaee.openshift.agent.cloud.os3.OS3ProjectRequestConfig;
import com.intellij.javaee.openshift.agent.cloud.os3.OS3Service;
import com.intellij.javaee.openshift.agent.cloud.os3.OS3Template;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remoteServer.agent.util.CloudAgentLogger;
import com.intellij.remoteServer.agent.util.CloudAgentLoggingHandler;
import com.intellij.remoteServer.agent.util.CloudRemoteApplication;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.deployment.DeploymentLogManager;
import com.intellij.remoteServer.runtime.deployment.DeploymentStatus;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;
import com.intellij.remoteServer.util.AgentTaskExecutor;
import com.intellij.remoteServer.util.CallbackWrapper;
import com.intellij.remoteServer.util.CloudApplicationRuntime;
import com.intellij.remoteServer.util.CloudNotifier;
import com.intellij.remoteServer.util.CloudServerRuntimeInstance;
import com.intellij.remoteServer.util.ServerRuntimeException;
import com.intellij.util.ObjectUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class OS3ServerRuntimeInstance extends CloudServerRuntimeInstance<OSDeploymentConfiguration, OS3CloudAgent, OS3CloudConfiguration> {

  private static final Logger LOG = Logger.getInstance(OS3ServerRuntimeInstance.class);
  /**
   * Both this module name and the jar path below go unchanged to the superclass constructor,
   * together with the agent implementation class name.
   */
  private static final String SPECIFICS_MODULE_NAME = "intellij.clouds.openShift.v3.agent.rt";
  private static final String SPECIFICS_JAR_PATH = "specifics/openShiftSpecifics.jar";
  /**
   * Matched with contains rather than equals, so any status text that includes this word gets the
   * error icon.
   */
  private static final String POD_STATUS_FAILED = "Failed";

  public OS3ServerRuntimeInstance(RemoteServer<OS3CloudConfiguration> server,
                                  ServerTaskExecutor asyncTasksExecutor,
                                  List<File> agentClassPathElements) throws Exception {
    // The empty list adds no files beyond agentClassPathElements. The final string names the agent
    // implementation class.
    super(server.getConfiguration(), asyncTasksExecutor, agentClassPathElements,
          Collections.<File>emptyList(), SPECIFICS_MODULE_NAME, SPECIFICS_JAR_PATH,
          OS3CloudAgent.class, "com.intellij.javaee.openshift.agent.cloud.OS3CloudAgentImpl");
  }

  @Override
  protected CloudApplicationRuntime createApplicationRuntime(final CloudRemoteApplication application) {
    // Runtimes are built directly in collectProjectsRuntime and its helpers, so this factory is
    // never needed and rejects every call.
    throw new UnsupportedOperationException();
  }

  @NotNull
  @Override
  public String getDeploymentName(@NotNull DeploymentSource source, @NotNull OSDeploymentConfiguration configuration) {
    // Only the template name is used, so two deployment sources with the same template get the
    // same deployment name.
    return configuration.getTemplateName();
  }

  @Override
  protected List<CloudApplicationRuntime> getApplications() throws ServerRuntimeException {
    // The whole tree is collected inside the agent executor, so every agent query below runs
    // there, and a failure reaches the caller as ServerRuntimeException.
    return getAgentTaskExecutor().execute(() -> {
      List<CloudApplicationRuntime> result = new ArrayList<>();
      collectProjectsRuntime(result);
      return result;
    });
  }

  private void collectProjectsRuntime(List<CloudApplicationRuntime> result) {
    OS3Project[] projects = getAgent().getApplications();
    // A null project array from the agent gives an empty list rather than an error.
    if (projects == null) return;
    for (OS3Project project : projects) {
      DeploymentStatus projectStatus = new DeploymentStatus(AllIcons.Actions.GroupByPackage, "Project", false);
      OS3ApplicationRuntime<OS3Project> projectRuntime =
        new OS3ApplicationRuntime<>(getTaskExecutor(), getAgentTaskExecutor(), project, null, projectStatus);
      // Services and pods are appended before their project. For project P with service S holding
      // pod Q, the list reads S, Q, P.
      collectServices(result, project, projectRuntime);
      result.add(projectRuntime);
    }
  }

  private void collectServices(List<CloudApplicationRuntime> result, OS3Project project, OS3ApplicationRuntime<OS3Project> projectRuntime) {
    for (OS3Service service : project.getServices()) {
      DeploymentStatus serviceStatus = new DeploymentStatus(AllIcons.Actions.GroupByModuleGroup, "Service", false);
      OS3ApplicationRuntime<OS3Service> serviceRuntime =
        new OS3ApplicationRuntime<>(getTaskExecutor(), getAgentTaskExecutor(), service, projectRuntime, serviceStatus);
      // The service goes in before its pods, so each service directly precedes the pods it owns.
      result.add(serviceRuntime);
      collectPods(result, service, serviceRuntime);
    }
  }

  private void collectPods(List<CloudApplicationRuntime> result, OS3Service service, OS3ApplicationRuntime<OS3Service> serviceRuntime) {
    for (OS3Pod pod : service.getPods()) {
      String podStatus = pod.getStatus();
      // A status of "Failed" gets the error balloon icon, while a null status or one without that
      // word gets the module icon.
      Icon podIcon =
        podStatus != null && podStatus.contains(POD_STATUS_FAILED) ? AllIcons.General.BalloonError : AllIcons.Actions.GroupByModule;
      // The raw status text becomes the label. If the status is null, the label falls back to
      // "Pod".
      DeploymentStatus status = new DeploymentStatus(podIcon, StringUtil.notNullize(podStatus, "Pod"), false);
      OS3ApplicationRuntime podRuntime = new OS3PodApplicationRuntime(getTaskExecutor(), getAgentTaskExecutor(), pod, serviceRuntime,
                                                                      status);
      result.add(podRuntime);
    }
  }

  /**
   * Returns at once; the agent call runs later on the task executor, and a ServerRuntimeException
   * shows as a notification instead of reaching the caller.
   */
  public void createProject(final OS3ProjectRequestConfig config) {
    new RuntimeTask() {
      @Override
      protected void doPerform() {
        getAgent().createProject(config);
      }
    }.perform();
  }

  @Override
  public void deploy(@NotNull DeploymentTask<OSDeploymentConfiguration> task,
                     @NotNull DeploymentLogManager logManager,
                     @NotNull ServerRuntimeInstance.DeploymentOperationCallback callback) {
    // The deployment runtime is built inside the submitted task, so getAgent and the deploy call
    // both run on the task executor rather than on the caller's thread.
    getTaskExecutor().submit(
      () -> new OS3DeploymentRuntime(getTaskExecutor(), getAgentTaskExecutor(), getAgent(), task).deploy(callback),
      callback);
  }

  @Override
  public void disconnect() {
  }

  @Override
  public void connect(ServerConnector.ConnectionCallback<OSDeploymentConfiguration> callback) {
    doConnect(callback);
  }

  private void doConnect(final ServerConnector.ConnectionCallback<OSDeploymentConfiguration> callback) {
    // The agent's connect call runs on the agent executor, and its outcome goes to the wrapper:
    // success reports this instance as connected, failure passes the error message on.
    getAgentTaskExecutor().execute(() -> {
      // The cast requires the server configuration to implement OS3CloudAgentConfig. The logger
      // forwards the agent's debug output to this class's log.
      getAgent().connect((OS3CloudAgentConfig)getConfiguration(), getAgentTaskExecutor(), new CloudAgentLogger() {
        @Override
        public void debugEx(Exception e) {
          LOG.debug(e);
        }

        @Override
        public void debug(String msg) {
          LOG.debug(msg);
        }
      });
      // execute expects a value; the wrapper ignores it and only distinguishes success from error.
      return null;
    }, new CallbackWrapper<Object>() {
      @Override
      public void onSuccess(Object result) {
        callback.connected(OS3ServerRuntimeInstance.this);
      }

      @Override
      public void onError(String errorMessage) {
        callback.errorOccurred(errorMessage);
      }
    });
  }

  public List<OS3Template> getServerTemplates() throws ServerRuntimeException {
    // Arrays.asList wraps the agent's array in a fixed-size list, so callers cannot add or remove
    // entries.
    return Arrays.asList(getAgentTaskExecutor().execute(() -> getAgent().getServerTemplates()));
  }

  public List<OS3Project> getProjects() throws ServerRuntimeException {
    List<OS3Project> result = new ArrayList<>();
    // getApplications rebuilds the full tree, including services and pods, on every call. Only
    // entries whose application is an OS3Project are kept.
    for (CloudApplicationRuntime applicationRuntime : getApplications()) {
      OS3ApplicationRuntime os3ApplicationRuntime = ObjectUtils.tryCast(applicationRuntime, OS3ApplicationRuntime.class);
      // Every entry built by collectProjectsRuntime and its helpers is an OS3ApplicationRuntime,
      // so this assertion holds for the list getApplications returns.
      assert os3ApplicationRuntime != null;
      OS3Project project = ObjectUtils.tryCast(os3ApplicationRuntime.getApplication(), OS3Project.class);
      if (project != null) {
        result.add(project);
      }
    }
    return result;
  }

  /**
   * Runs the same way as createProject: it is queued, runs later, and reports agent failures as
   * notifications.
   */
  public void uploadDescriptor(final String descriptor) {
    new RuntimeTask() {
      @Override
      protected void doPerform() {
        getAgent().uploadDescriptor(descriptor);
      }
    }.perform();
  }

  /**
   * A pod runtime that adds log viewing. showLog hands the pod the logging handler from
   * LoggingTask, so the pod's log streams into the IDE's log view.
   */
  public static class OS3PodApplicationRuntime extends OS3ApplicationRuntime<OS3Pod> {

    public OS3PodApplicationRuntime(ServerTaskExecutor mainTaskExecutor,
                                       AgentTaskExecutor defaultAgentTaskExecutor,
                                       OS3Pod application,
                                       OS3ApplicationRuntime parent,
                                       DeploymentStatus status) {
      super(mainTaskExecutor, defaultAgentTaskExecutor, application, parent, status);
    }

    @Override
    public void showLog(Project project, final Runnable onDone) {
      new CloudApplicationRuntime.LoggingTask(this) {
        @Override
        protected void run(CloudAgentLoggingHandler loggingHandler) {
          getApplication().showLog(loggingHandler);
        }
      }.perform(project, onDone);
    }
  }

  /**
   * perform first queues work on the task executor and then runs doPerform inside the agent
   * executor. A ServerRuntimeException is caught and shown as an error notification titled with
   * the cloud type's name, so callers never see it.
   */
  private abstract class RuntimeTask {

    public void perform() {
      getTaskExecutor().submit(new Runnable() {
        @Override
        public void run() {
          try {
            getAgentTaskExecutor().execute(() -> {
              doPerform();
              return null;
            });
          }
          catch (ServerRuntimeException e) {
            new CloudNotifier(OSCloudType.getInstance().getPresentableName()).showMessage(e.getMessage(), MessageType.ERROR);
          }
        }
      });
    }

    protected abstract void doPerform();
  }
}
