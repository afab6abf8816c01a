/*
 * Keeps, for each server run configuration, what is known about its process, its connection, its
 * server extension and its deployments, and tells listeners whenever any of this changes.
 * Execution events from the project message bus create, update or drop a ServerData entry keyed by
 * the run configuration. Once a J2EEProcess starts, listeners on its server instance record
 * connection changes and deployment status, and a connected server with a deploy extension has its
 * deployment list re-fetched about once a second. Map changes and ServerData updates are posted to
 * the Swing event thread, while deployments are fetched on a pooled thread. Finished builds and
 * run configuration changes are passed to the ArtifactSyncTracker.
 */
package com.intellij.javaee.view;

import com.intellij.execution.ExecutionListener;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.RunManagerListener;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.j2ee.openapi.ex.DeploymentManagerEx;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.deployment.JavaeeDeploymentListener;
import com.intellij.javaee.oss.agent.DeploymentData;
import com.intellij.javaee.oss.server.JavaeeServerDeployExtension;
import com.intellij.javaee.oss.server.JavaeeServerExtension;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.run.execution.J2EEProcess;
import com.intellij.javaee.serverInstances.J2EEServerEvent;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.javaee.serverInstances.J2EEServerStateListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.compiler.CompilationStatusListener;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompilerTopics;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.Alarm;
import com.intellij.util.ObjectUtils;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.util.messages.MessageBusConnection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ServersConfigManager implements ProjectComponent {
  @NonNls public static final String COMPONENT_NAME = "AppServersConfigManager";
  /**
   * Milliseconds between one deployment fetch being stored and the next poll being scheduled
   * through myAlarm.
   */
  private final static int DEPLOYMENTS_POLL_DELAY = 1000;
  private final Project myProject;
  /**
   * Holds an entry only while a server process is starting, running or terminating; a failed start
   * or termination removes it. The getters below treat a missing entry as STOPPED, not connected
   * and without extension, deployments, instance or handler.
   */
  private final Map<CommonModel, ServerData> myServer2Data;
  private final MessageBusConnection myConnection;
  /**
   * Schedules the delayed deployment polls and is disposed together with the message bus
   * connection.
   */
  private final Alarm myAlarm = new Alarm();
  private final ArtifactSyncTracker myArtifactSyncTracker;
  /**
   * Starts as the NULL listener so callers never check for null; setListener replaces it, so only
   * one such listener is active at a time.
   */
  private ServersConfigManagerListener myListener = ServersConfigManagerListener.NULL;
  /**
   * Copy-on-write, so a listener added while fireServerStateChanged iterates does not disturb that
   * loop.
   */
  private final List<ServersStateListener> myStateListeners = new CopyOnWriteArrayList<ServersStateListener>();

  public static ServersConfigManager getInstance(@NotNull Project project) {
    return project.getComponent(ServersConfigManager.class);
  }

  public ServersConfigManager(Project project) {
    myProject = project;
    myArtifactSyncTracker = new ArtifactSyncTracker(project);
    myServer2Data = new HashMap<CommonModel, ServerData>();
    // All subscriptions below live on this one connection, which disposeComponent disposes.
    myConnection = project.getMessageBus().connect();
    myConnection.subscribe(ExecutionManager.EXECUTION_TOPIC,
                           new ExecutionListener() {
                             public void processStartScheduled(String executorId, ExecutionEnvironment env) {
                             }

                             public void processStarting(String executorId, @NotNull ExecutionEnvironment env) {
                               // A STARTING state creates the server's entry if none exists yet.
                               new StateSetter().set(env, ServerProcessState.STARTING);
                             }

                             public void processNotStarted(String executorId, @NotNull ExecutionEnvironment env) {
                               // A null state removes the entry, so the server reads as STOPPED
                               // again.
                               new StateSetter().set(env, null);
                             }

                             public void processStarted(String executorId, @NotNull ExecutionEnvironment env, @NotNull final ProcessHandler handler) {
                               // On start, records the handler, and only for a J2EEProcess also
                               // records its server instance and listens to it; other handlers
                               // leave the server marked as running but never connected.
                               new StateSetter() {
                                 @Override
                                 protected void onSet(final CommonStrategy server,
                                                      final ServerData serverData) {
                                   serverData.setProcessHandler(handler);
                                   if (handler instanceof J2EEProcess) {
                                     final J2EEProcess j2eeProcess = (J2EEProcess)handler;
                                     final J2EEServerInstance serverInstance = j2eeProcess.getServerInstance();
                                     serverData.setInstance(serverInstance);
                                     startListeningServer(server, serverInstance);
                                   }
                                 }
                               }.set(env, ServerProcessState.RUNNING);
                             }

                             public void processTerminating(@NotNull RunProfile runProfile, @NotNull ProcessHandler handler) {
                               // Sets TERMINATING on the existing entry, or creates one if none
                               // exists.
                               new StateSetter().set(runProfile, ServerProcessState.TERMINATING);
                             }

                             public void processTerminated(@NotNull RunProfile runProfile, @NotNull ProcessHandler handler) {
                               new StateSetter().set(runProfile, null);
                             }
                           });
    // A build unsyncs the artifacts it rebuilt on the servers they were deployed to.
    myConnection.subscribe(CompilerTopics.COMPILATION_STATUS, new CompilationStatusListener() {
      @Override
      public void compilationFinished(boolean aborted, int errors, int warnings, CompileContext compileContext) {
        // Aborted builds and builds with errors leave the sync state as it was.
        if (aborted || errors > 0) return;
        for (CommonStrategy server : myArtifactSyncTracker.updateNotSyncedServers(compileContext)) {
          fireServerStateChanged(server);
        }
      }
    });
    // Any run configuration change makes the tracker rebuild its list of servers.
    myConnection.subscribe(RunManagerListener.TOPIC, new ServerConfigurationsListener() {
      @Override
      protected void serverConfigurationChanged() {
        myArtifactSyncTracker.updateServersList();
      }
    });
  }

  /**
   * Attaches two listeners to a new server instance: one for connection changes, which also starts
   * deployment polling, and one for deployment status changes. Both apply their changes through
   * ServerDataUpdater, so they are dropped once the server's entry is gone.
   */
  private void startListeningServer(final CommonStrategy server, final J2EEServerInstance serverInstance) {
    serverInstance.addServerListener(new J2EEServerStateListener() {
      public void serverStateChanged(final J2EEServerEvent event) {
        new ServerDataUpdater() {
          @Override
          protected void doUpdate(ServerData serverData) {
            // Only a connect sets the extension and starts polling; a disconnect just clears the
            // flag, which stops the poll loop at its next tick.
            final boolean connected = event.isStateRunning();
            serverData.setConnected(connected);
            myListener.serverConnectStateChanged(server);
            fireServerStateChanged(server);
            if (connected) {
              final JavaeeServerExtension serverExtension =
                serverInstance instanceof JavaeeServerInstance ? ((JavaeeServerInstance)serverInstance).getExtension() : null;

              serverData.setExtension(serverExtension);
              if (serverExtension != null) {
                // Passing the instance as the polling identity is what keeps the loop running; see
                // the checks in updateDeployments.
                updateDeployments(server, serverInstance);
              }
            }
          }
        }.update(server);
      }
    });

    // Deployment status events update the cached deployment's started flag, the artifact sync
    // state and both kinds of listeners.
    DeploymentManagerEx.getInstanceEx(myProject).addDeploymentListener(serverInstance, new JavaeeDeploymentListener() {
      public void deploymentStatusChanged(final DeploymentModel model,
                                          final DeploymentStatus newStatus,
                                          final CommonModel runConfiguration) {
        new ServerDataUpdater() {
          @Override
          protected void doUpdate(ServerData serverData) {
            // Both the extension and the cached deployments must exist; before the first fetch the
            // started flags are not updated, but the sync tracker still is.
            final JavaeeServerDeployExtension serverExtension = getServerExtension(runConfiguration);
            final DeploymentData[] deployments = serverData.getDeployments();
            if (serverExtension != null && deployments != null) {
              final String deploymentName = serverExtension.getDeploymentName(model);
              for (DeploymentData deployment : deployments) {
                // Matches by the name the extension derives from the model; only the first
                // deployment with that name is updated.
                if (deploymentName.equals(deployment.getName())) {
                  // Any status other than DEPLOYED, including in-progress ones, marks the
                  // deployment as not started.
                  deployment.setStarted(DeploymentStatus.DEPLOYED.equals(newStatus));
                  break;
                }
              }
            }
            // The run configuration is cast to CommonStrategy both here and when the updater is
            // called.
            final CommonStrategy server = (CommonStrategy)runConfiguration;
            getArtifactSyncTracker().updateDeploymentSync(server, model, newStatus);
            myListener.deploymentStatusChangeNotified(server, model);
            fireServerStateChanged(server);
          }
        }.update((CommonStrategy)runConfiguration);
      }
    });
  }

  /**
   * Fetches the deployments once, without polling, because no polling instance is given.
   */
  public void updateDeployments(CommonStrategy server) {
    updateDeployments(server, null);
  }

  /**
   * For example, when a server connects at t=0 the list is fetched on a pooled thread and stored
   * on the event thread, then at about t=1000 ms the alarm fetches again. This repeats only while
   * the server is connected and its current instance is the same object. A restart brings a new
   * instance, so the old loop ends and the new connect starts its own. Without a deploy extension
   * nothing happens.
   */
  private void updateDeployments(final CommonStrategy server, @Nullable final J2EEServerInstance pollingServerInstance) {
    final JavaeeServerDeployExtension serverExtension = getServerExtension(server);
    if (serverExtension != null) {
      ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
        public void run() {
          // Runs on the pooled thread; only storing the result goes back to the event thread.
          final DeploymentData[] deployments = serverExtension.getDeployments();
          new ServerDataUpdater() {
            @Override
            protected void doUpdate(ServerData serverData) {
              // If the entry was removed while fetching, the updater skips this block, so no
              // further poll is scheduled.
              serverData.setDeployments(deployments);
              myListener.serverDeploymentsQueued(server);
              fireServerStateChanged(server);
              myAlarm.addRequest(new Runnable() {
                public void run() {
                  if (pollingServerInstance != null &&
                      isServerConnected(server) &&
                      getServerInstance(server) == pollingServerInstance) {
                    updateDeployments(server, pollingServerInstance);
                  }
                }
              }, DEPLOYMENTS_POLL_DELAY);
            }
          }.update(server);
        }
      });
    }
  }

  /**
   * Replaces any previous listener; no null check is made.
   */
  public void setListener(final ServersConfigManagerListener listener) {
    myListener = listener;
  }

  public void addListener(ServersStateListener listener) {
    myStateListeners.add(listener);
  }

  /**
   * Notifies listeners on the caller's thread, which is the event thread for every call made from
   * the updaters and state setters here.
   */
  private void fireServerStateChanged(CommonStrategy server) {
    for (ServersStateListener listener : myStateListeners) {
      listener.serverStateChanged(server);
    }
  }

  /**
   * The server's deployments were added or removed.
   */
  public void onDeploymentSettingsChanged(CommonStrategy server) {
    fireServerStateChanged(server);
  }

  /**
   * True only for a RUNNING process whose server instance reported a running state; STARTING and
   * TERMINATING give false.
   */
  public boolean isConnectedAndRunning(CommonStrategy server) {
    return getServerProcessState(server) == ServerProcessState.RUNNING && isServerConnected(server);
  }

  public boolean isArtifactSynced(CommonStrategy server, @Nullable Artifact artifact) {
    return myArtifactSyncTracker.isArtifactSynced(server, artifact);
  }

  /**
   * STOPPED while no process of the server runs.
   */
  @NotNull
  public ServerProcessState getServerProcessState(final CommonModel server) {
    final ServerData serverData = myServer2Data.get(server);
    return serverData == null ? ServerProcessState.STOPPED : serverData.getProcessState();
  }

  public boolean isServerConnected(final CommonModel server) {
    final ServerData serverData = myServer2Data.get(server);
    return serverData != null && serverData.isConnected();
  }

  @Nullable
  public JavaeeServerDeployExtension getServerExtension(final CommonModel server) {
    final ServerData serverData = myServer2Data.get(server);
    if (serverData == null) {
      return null;
    }
    final JavaeeServerExtension extension = serverData.getExtension();
    // Returns null when the stored extension does not implement JavaeeServerDeployExtension.
    return ObjectUtils.tryCast(extension, JavaeeServerDeployExtension.class);
  }

  @Nullable
  public DeploymentData[] getDeployments(final CommonModel server) {
    final ServerData serverData = myServer2Data.get(server);
    return serverData == null ? null : serverData.getDeployments();
  }

  @Nullable
  public J2EEServerInstance getServerInstance(final CommonModel server) {
    final ServerData serverData = myServer2Data.get(server);
    return serverData == null ? null : serverData.getInstance();
  }

  @Nullable
  public ProcessHandler getServerProcessHandler(final CommonModel server) {
    final ServerData serverData = myServer2Data.get(server);
    return serverData == null ? null : serverData.getProcessHandler();
  }

  public ArtifactSyncTracker getArtifactSyncTracker() {
    return myArtifactSyncTracker;
  }

  public void projectClosed() {}

  public void projectOpened() {}

  /**
   * Disposing the connection ends all bus subscriptions, and disposing the alarm drops any pending
   * poll.
   */
  public void disposeComponent() {
    Disposer.dispose(myConnection);
    Disposer.dispose(myAlarm);
  }

  @NotNull
  public String getComponentName() {
    return COMPONENT_NAME;
  }

  public void initComponent() {}

  /**
   * Applies an execution event to the map on the event thread; subclasses add work through onSet,
   * which runs only when a state is set, not when the entry is removed.
   */
  private class StateSetter {
    public void set(ExecutionEnvironment env, @Nullable ServerProcessState state) {
      set(env.getRunProfile(), state);
    }

    public void set(RunProfile runProfile, @Nullable final ServerProcessState state) {
      // Run profiles that are not CommonStrategy instances are ignored, so only server
      // configurations get entries.
      if (!(runProfile instanceof CommonStrategy)) {
        return;
      }
      final CommonStrategy server = (CommonStrategy)runProfile;
      // Events are queued through invokeLater, so map changes happen one at a time on the event
      // thread, in the order the events were posted.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          if (state == null) {
            myServer2Data.remove(server);
          } else {
            ServerData serverData = myServer2Data.get(server);
            if (serverData == null) {
              serverData = new ServerData();
              myServer2Data.put(server, serverData);
            }
            serverData.setProcessState(state);
            onSet(server, serverData);
          }
          // Both listener kinds are told about every change, including removal.
          myListener.serverProcessStateChanged(server);
          fireServerStateChanged(server);
        }
      });
    }

    /**
     * Hook called with the server's entry after its state is stored; empty by default.
     */
    protected void onSet(final CommonStrategy server,
                         final ServerData serverData) {}
  }

  /**
   * Runs doUpdate on the event thread, but only if the server still has an entry when the posted
   * task runs.
   */
  private abstract class ServerDataUpdater {
    public void update(final CommonStrategy server) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          final ServerData serverData = myServer2Data.get(server);
          if (serverData != null) {
            doUpdate(serverData);
          }
        }
      });
    }

    protected abstract void doUpdate(ServerData serverData);
  }

  /**
   * Mutable per-server record, changed only inside tasks posted to the event thread.
   */
  private static class ServerData {
    /**
     * Never null after insertion, because a null state removes the whole entry instead.
     */
    private ServerProcessState myProcessState;
    private boolean myConnected = false;
    /**
     * Null until the first fetch stores a list; it is then replaced wholesale by each poll.
     */
    private DeploymentData[] myDeployments;
    private JavaeeServerExtension myExtension;
    private J2EEServerInstance myInstance;
    private ProcessHandler myProcessHandler;

    public ServerProcessState getProcessState() {
      return myProcessState;
    }

    public void setProcessState(ServerProcessState processState) {
      myProcessState = processState;
    }

    public boolean isConnected() {
      return myConnected;
    }

    public void setConnected(boolean connected) {
      myConnected = connected;
    }

    public DeploymentData[] getDeployments() {
      return myDeployments;
    }

    public void setDeployments(DeploymentData[] deployments) {
      myDeployments = deployments;
    }

    public JavaeeServerExtension getExtension() {
      return myExtension;
    }

    public void setExtension(JavaeeServerExtension extension) {
      myExtension = extension;
    }

    public J2EEServerInstance getInstance() {
      return myInstance;
    }

    public void setInstance(J2EEServerInstance instance) {
      myInstance = instance;
    }

    public ProcessHandler getProcessHandler() {
      return myProcessHandler;
    }

    public void setProcessHandler(final ProcessHandler handler) {
      myProcessHandler = handler;
    }
  }
}
