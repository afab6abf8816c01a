/*
 * Tracks, for each server run configuration, which artifacts have been deployed since they were
 * last compiled. A compilation listener registered in the constructor clears the synced mark for
 * the compiled artifacts on every server and then notifies the optional listener. A status change
 * to DEPLOYED sets the mark again. The per-server map is built lazily from the run configurations
 * whose configuration is a CommonModel, and existing entries are reused so that marks survive a
 * refresh.
 */
package com.intellij.javaee.view.tool;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.openapi.compiler.CompilationStatusListener;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompilerTopics;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.impl.compiler.ArtifactCompileScope;

import gnu.trove.THashMap;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ArtifactSyncTracker {
  private final Project myProject;
  private ArtifactSyncTrackerListener myListener;

  /**
   * Null until the first getServerToSync call, and replaced as a whole on each forced rebuild.
   */
  private Map<CommonModel, ServerSync> myServerToSync;

  public ArtifactSyncTracker(@NotNull final Project project) {
    myProject = project;

    // Only compilations that are neither aborted nor report errors reset sync state.
    myProject.getMessageBus().connect().subscribe(CompilerTopics.COMPILATION_STATUS, new CompilationStatusListener() {
      public void compilationFinished(boolean aborted, int errors, int warnings, @NotNull final CompileContext compileContext) {
        if (!aborted && errors == 0) {
          onCompilationSuccess(compileContext);
        }
      }
    });
  }

  /**
   * Returns the cached map unless forceUpdate is set or nothing is cached. Otherwise it rebuilds
   * the map from the current run configurations and keeps each server's old ServerSync. For
   * example, if A and B are cached, B is deleted and C is added, the result holds A with its old
   * marks and C with none.
   */
  public Map<CommonModel, ServerSync> getServerToSync(boolean forceUpdate) {
    final Map<CommonModel, ServerSync> oldServerToSync = myServerToSync;
    if (oldServerToSync != null && !forceUpdate) return oldServerToSync;

    final Map<CommonModel, ServerSync> result = new THashMap<CommonModel, ServerSync>();
    new ServersIterator() {
      protected void processServer(CommonModel server) {
        result.put(server, oldServerToSync != null && oldServerToSync.containsKey(server) ? oldServerToSync.get(server) : new ServerSync());
      }
    }.iterateServers();
    myServerToSync = result;
    return result;
  }

  public void setListener(final ArtifactSyncTrackerListener listener) {
    myListener = listener;
  }

  private void onCompilationSuccess(CompileContext compileContext){
    // A null array leaves nothing to mark, so the method returns without notifying the listener.
    final Artifact[] compiledArtifacts = ArtifactCompileScope.getArtifacts(compileContext.getCompileScope());
    if (compiledArtifacts == null) { return; }
    final List<Artifact> compiledArtifactsList = Arrays.asList(compiledArtifacts);

    new ServersIterator() {
      protected void processServer(CommonModel server) {
        // removeAll leaves artifacts that were never marked synced unaffected.
        findOrCreateServerSync(server).markArtifactsUnsynced(compiledArtifactsList);
      }
    }.iterateServers();

    if (myListener != null) {
      myListener.artifactsUnsynced();
    }
  }

  public void updateServersList() {
    getServerToSync(true);
  }

  public boolean isArtifactSynced(final CommonStrategy server, final Artifact artifact) {
    return findOrCreateServerSync(server).isArtifactSynced(artifact);
  }

  public void updateDeploymentSync(final CommonStrategy server, final DeploymentModel model, final DeploymentStatus newStatus) {
    final Artifact artifact = model.getArtifact();
    if (artifact != null) {
      updateArtifactSync(server, artifact, newStatus);
    }
  }

  private void updateArtifactSync(final CommonStrategy server, final Artifact artifact, final DeploymentStatus newStatus) {
    // Any status other than DEPLOYED leaves the mark as it is, so no status change ever clears it.
    if (newStatus == DeploymentStatus.DEPLOYED) {
      findOrCreateServerSync(server).markArtifactSynced(artifact);
    }
  }

  @NotNull
  private ServerSync findOrCreateServerSync(@NotNull final CommonModel server) {
    // The cached map is tried first. A forced rebuild follows, for servers added since the last
    // build. Finally a new entry is stored, so repeated calls for a server absent from the run
    // configurations share one ServerSync until the next rebuild.
    Map<CommonModel, ServerSync> serverToSync = getServerToSync(false);
    if (serverToSync.containsKey(server)) return serverToSync.get(server);

    serverToSync = getServerToSync(true);
    if (serverToSync.containsKey(server)) return serverToSync.get(server);

    final ServerSync result = new ServerSync();
    serverToSync.put(server, result);
    return result;
  }

  /**
   * Subclasses supply the action, and each matching configuration is visited in the run manager's
   * order.
   */
  private abstract class ServersIterator {
    public void iterateServers() {
      final RunManager runManager = RunManager.getInstance(myProject);
      for (RunnerAndConfigurationSettings configuration: runManager.getAllSettings()) {
        if (configuration.getConfiguration() instanceof CommonModel) {
          final CommonModel server = (CommonModel) configuration.getConfiguration();
          processServer(server);
        }
      }
    }

    protected abstract void processServer(CommonModel server);
  }

  private static class ServerSync {
    /**
     * An artifact is present once a DEPLOYED status has been seen for it and no later successful
     * compilation has included it.
     */
    private final Set<Artifact> mySyncedArtifacts = new HashSet<Artifact>();

    public void markArtifactsUnsynced(final Collection<Artifact> unsyncedArtifacts) {
      mySyncedArtifacts.removeAll(unsyncedArtifacts);
    }

    public void markArtifactSynced(final Artifact syncedArtifact) {
      mySyncedArtifacts.add(syncedArtifact);
    }

    public boolean isArtifactSynced(final Artifact artifact) {
      return mySyncedArtifacts.contains(artifact);
    }
  }
}
