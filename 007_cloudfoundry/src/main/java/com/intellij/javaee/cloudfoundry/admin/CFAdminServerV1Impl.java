/*
 * Runs the first agent variant. It adds domain prefix and registration to the init parameters, and
 * debug flag, app type and, for AppFog data, infra to the deploy parameters. When a debug-mode
 * deployment reports DEPLOYED, a poller checker asks the agent for the app's debug host until one
 * appears. It then schedules one remote debugger attach on the UI thread. A per-deployment
 * DebugData entry holds the connecting flag that makes the hand-off happen once, and the last
 * debug tab, which is reused when multiple debug sessions are enabled.
 */
package com.intellij.javaee.cloudfoundry.admin;

import com.intellij.debugger.DebugEnvironment;
import com.intellij.debugger.DebugUIEnvironment;
import com.intellij.debugger.DebuggerManagerEx;
import com.intellij.debugger.engine.DebugProcess;
import com.intellij.debugger.impl.DebuggerManagerAdapter;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.debugger.ui.DebuggerPanelsManager;
import com.intellij.diagnostic.logging.LogFilesManager;
import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RemoteConnection;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.runners.RunContentBuilder;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.javaee.cloudfoundry.CFDeploymentModel;
import com.intellij.javaee.cloudfoundry.CFPersistentData;
import com.intellij.javaee.cloudfoundry.CFServerModel;
import com.intellij.javaee.cloudfoundry.ProcessWrapper;
import com.intellij.javaee.cloudfoundry.agent.CFDebugInfo;
import com.intellij.javaee.cloudfoundry.agent.base.CFAgentBase;
import com.intellij.javaee.cloudfoundry.agent.extension.CFAgentExtensionV1;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.oss.admin.JavaeeAdminDeployCallback;
import com.intellij.javaee.oss.admin.JavaeeAdminDeployCallbackWrapper;
import com.intellij.javaee.oss.agent.AgentProxyFactory;
import com.intellij.javaee.oss.agent.ParametersMap;
import com.intellij.javaee.oss.cloud.agent.CloudListWrapper;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.oss.util.RunEnvironmentProvider;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.run.execution.ExecutionHelper;
import com.intellij.javaee.util.DeployStateChecker;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public class CFAdminServerV1Impl extends CFAdminServerBase {
  private static final String SPECIFICS_MODULE_NAME = "CloudFoundrySrv";
  private final JavaeeServerInstance myServerInstance;
  private final RunEnvironmentProvider myRunEnvironmentProvider;
  /**
   * True gives each deployment its own reusable debug tab; false reuses the run environment's
   * content and executor for every debug attach.
   */
  private final boolean myMultipleDebugSessions;
  /**
   * Entries are created lazily by getDebugData and never removed here, so one DebugData lives per
   * deployment model key for the life of this object.
   */
  private final Map<DeploymentModel, DebugData> myDeployment2DebugData = new HashMap<DeploymentModel, DebugData>();

  public CFAdminServerV1Impl(final AgentProxyFactory agentProxyFactory,
                             final List<File> instanceLibraries,
                             final CFServerModel serverModel,
                             final JavaeeServerInstance serverInstance,
                             final boolean multipleDebugSessions) throws Exception {
    // The three classes go into the common jar shared with the agent, and the last argument names
    // the agent class to load.
    super(agentProxyFactory, instanceLibraries, serverModel, 
          Arrays.asList(CFAgentExtensionV1.class, CloudListWrapper.class, CFAgentBase.class), SPECIFICS_MODULE_NAME,
          SPECIFICS_JAR_PATH, "com.intellij.javaee.cloudfoundry.agent.CFAgent");
    myServerInstance = serverInstance;
    myMultipleDebugSessions = multipleDebugSessions;
    myRunEnvironmentProvider = new RunEnvironmentProvider(serverInstance);
  }

  public CFAgentExtensionV1 getAgentExtension() {
    // Narrows the base return type; the cast throws if the extension is not a CFAgentExtensionV1.
    return (CFAgentExtensionV1)super.getAgentExtension();
  }

  protected void setupInitParameters(ParametersMap initParameters) {
    // Called first so api.url is in place; both this method and the superclass skip their keys
    // when persistent data is null.
    super.setupInitParameters(initParameters);
    final CFPersistentData persistentData = getPersistentData();
    if (persistentData == null) return;
    initParameters.put("domain.prefix", persistentData.CUSTOM_DOMAIN_PREFIX);
    // Sent as the string "true" or "false".
    initParameters.put("registration", String.valueOf(getServerModel().isRegistration()));
  }

  protected void setupDeployParameters(final DeploymentModel deployment, final File source, final ParametersMap deployParameters)
    throws Exception {
    // Adds app.url before the variant-specific keys.
    super.setupDeployParameters(deployment, source, deployParameters);
    final CFDeploymentModel deploymentModel = (CFDeploymentModel)deployment;
    deployParameters.put("debug", String.valueOf(deploymentModel.isDebug()));
    deployParameters.put("app.type", deploymentModel.getType().getAppType());
    final CFPersistentData persistentData = getPersistentData();
    // The infra key is sent only for AppFog data; otherwise the map has no appfog.infra entry.
    if (persistentData != null && persistentData.isAppFog()) {
      deployParameters.put("appfog.infra", deploymentModel.getInfra());
    }
  }

  public void startDeploy(final DeploymentModel deployment, final File source, final JavaeeAdminDeployCallback callback) {
    // The wrapper's check returns true for every status; it serves only to trigger debugging once
    // a debug-mode deployment reaches DEPLOYED.
    super.startDeploy(deployment, source, new JavaeeAdminDeployCallbackWrapper(callback) {
      protected boolean checkStatus(DeploymentModel deployment, DeploymentStatus status) {
        if (((CFDeploymentModel)deployment).isDebug() && DeploymentStatus.DEPLOYED.equals(status)) {
          debugApplication(deployment);
        }
        return true;
      }
    });
  }

  private void debugApplication(final DeploymentModel deploymentModel) {
    // The flag is set before the checker is registered, so the first check does not see false and
    // finish without doing anything.
    final AtomicBoolean debugConnecting = getDebugData(deploymentModel).getConnecting();
    debugConnecting.set(true);
    final String deploymentName = getDeploymentName(deploymentModel);
    getPoller().putDeployStateChecker(new DeployStateChecker() {
      public DeploymentModel getDeploymentModel() {
        return deploymentModel;
      }

      public boolean check() {
        // A cleared flag means an earlier check already scheduled the attach, so this checker is
        // done.
        if (!debugConnecting.get()) {
          return true;
        }
        // keep polling until the agent reports a debug host for the deployment
        final CFDebugInfo debugInfo = getAgentExtension().getDebugInfo(deploymentName);
        if (debugInfo.getHost() == null) {
          return false;
        }
        // compareAndSet lets only one caller flip true to false. If two checks both see a host,
        // the first schedules the attach and the second just returns true, so the debugger is
        // never attached twice per DEPLOYED event.
        if (debugConnecting.compareAndSet(true, false)) {
          // Attaching and showing content is UI work, so it is deferred to the application's UI
          // thread instead of running on the polling thread.
          ApplicationManager.getApplication().invokeLater(new Runnable() {
            public void run() {
              doDebugApplication(deploymentModel, debugInfo);
            }
          });
        }
        return true;
      }
    });
  }

  private void doDebugApplication(final DeploymentModel deploymentModel, final CFDebugInfo debugInfo) {
    final Project project = getProject();
    final CommonStrategy runConfiguration = (CommonStrategy)getServerModel().getCommonModel();
    // Socket connection in client mode to the host and port the agent reported; the port is passed
    // as a string address.
    final RemoteConnection remoteConnection = new RemoteConnection(true, debugInfo.getHost(), String.valueOf(debugInfo.getPort()), false);
    final GlobalSearchScope globalSearchScope = RunContentBuilder.createSearchScope(project, runConfiguration);
    final Executor debugExecutor = DefaultDebugExecutor.getDebugExecutorInstance();
    final DebugData debugData = getDebugData(deploymentModel);
    Executor executor;
    final RunContentDescriptor reuseContent;
    // In multi-session mode the deployment's own previous tab is reused, which is null the first
    // time; otherwise the shared run tab and its executor are reused.
    if (myMultipleDebugSessions) {
      reuseContent = debugData.getContentDescriptor();
      executor = debugExecutor;
    }
    else {
      reuseContent = myRunEnvironmentProvider.getRunContentDescriptor();
      executor = myRunEnvironmentProvider.getExecutor();
    }
    final DebugEnvironment debugContext = new DebugEnvironment() {
      public ExecutionResult createExecutionResult() throws ExecutionException {
        // A process handler bound to the server instance stands in for the remote JVM, so the
        // debug tab has a process to track.
        final ProcessWrapper debugProcessHandler = new ProcessWrapper(myServerInstance);
        final DebuggerManagerEx debuggerManager = DebuggerManagerEx.getInstanceEx(project);
        // The listener reacts only to the session whose handler is this wrapper, initialises
        // process debugging for it, and removes itself so it fires once.
        debuggerManager.addDebuggerManagerListener(new DebuggerManagerAdapter() {
          public void sessionCreated(DebuggerSession session) {
            final DebugProcess debugProcess = session.getProcess();
            if (debugProcessHandler == debugProcess.getExecutionResult().getProcessHandler()) {
              getServerModel().initProcessDebug(debugProcessHandler);
              debuggerManager.removeDebuggerManagerListener(this);
            }
          }
        });
        // With nothing to reuse, a fresh console is built for the debug executor; otherwise the
        // previous tab's console is paired with the new handler.
        if (reuseContent == null) {
          final ExecutionHelper executionHelper = new ExecutionHelper(runConfiguration);
          return executionHelper.createExecutionResult(debugProcessHandler, debugExecutor);
        }
        else {
          return new DefaultExecutionResult(reuseContent.getExecutionConsole(), debugProcessHandler);
        }
      }

      public GlobalSearchScope getSearchScope() {
        return globalSearchScope;
      }

      public boolean isRemote() {
        return true;
      }

      public RemoteConnection getRemoteConnection() {
        return remoteConnection;
      }

      // The debugger keeps polling for the remote connection instead of giving up on the first
      // failed attempt.
      public boolean isPollConnection() {
        return true;
      }

      public String getSessionName() {
        // For example, a configuration named Remote and a deployment named web give the session
        // name "Remote :: web".
        return runConfiguration.getName() + " :: " + getDeploymentName(deploymentModel);
      }
    };
    final DebugUIEnvironment debugEnvironment = new DebugUIEnvironment() {

      public DebugEnvironment getEnvironment() {
        return debugContext;
      }

      public RunContentDescriptor getReuseContent() {
        return reuseContent;
      }

      public Icon getIcon() {
        return runConfiguration.getIcon();
      }

      // No log tabs are added to the debug content.
      public void initLogs(RunContentDescriptor content, LogFilesManager logFilesManager) {
      }

      // No extra toolbar actions are added.
      public void initActions(RunContentDescriptor content, DefaultActionGroup actionGroup) {
      }

      @Nullable
      public RunProfile getRunProfile() {
        return runConfiguration;
      }
    };
    final DebuggerPanelsManager manager = DebuggerPanelsManager.getInstance(project);
    try {
      final RunContentDescriptor debugContentDescriptor = manager.attachVirtualMachine(debugEnvironment);
      // Stored so the next debug attach of this deployment can reuse the tab in multi-session
      // mode.
      debugData.setContentDescriptor(debugContentDescriptor);
      ExecutionManager.getInstance(project).getContentManager().showRunContent(executor, debugContentDescriptor, reuseContent);
    }
    catch (ExecutionException e) {
      // On failure the error is logged and the stored descriptor keeps its earlier value.
      LOG.error(e);
    }
  }

  /**
   * Lazily creates and caches the entry, so repeated calls for the same deployment share one
   * connecting flag and descriptor.
   */
  private DebugData getDebugData(final DeploymentModel deploymentModel) {
    DebugData result = myDeployment2DebugData.get(deploymentModel);
    if (result == null) {
      result = new DebugData();
      myDeployment2DebugData.put(deploymentModel, result);
    }
    return result;
  }

  private static class DebugData {
    private RunContentDescriptor myContentDescriptor;
    /**
     * True while a debug host is being awaited; cleared by the one checker call that schedules the
     * attach.
     */
    private final AtomicBoolean myConnecting = new AtomicBoolean(false);

    public RunContentDescriptor getContentDescriptor() {
      return myContentDescriptor;
    }

    public AtomicBoolean getConnecting() {
      return myConnecting;
    }

    public void setContentDescriptor(final RunContentDescriptor contentDescriptor) {
      myContentDescriptor = contentDescriptor;
    }

  }
}
