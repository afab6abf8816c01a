/*
 * Tracks, for each application-server run configuration (a CommonStrategy), which artifacts have
 * been deployed and not rebuilt since. A DEPLOYED status from updateDeploymentSync marks an
 * artifact synced for that server, and a compile passed to updateNotSyncedServers clears the
 * compiled artifacts again and reports the servers that lost one. The server-to-state map is built
 * lazily from the project's run configurations and cached. updateServersList rebuilds it from the
 * current run configurations while keeping the state of servers that still exist.
 */
package com.intellij.javaee.view;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.impl.compiler.ArtifactCompileScope;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;

import gnu.trove.THashMap;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ArtifactSyncTracker {
  private final Project myProject;
  /**
   * Null until the first lookup. After that it is replaced only by a forced rebuild, which gives
   * it a fresh map instance.
   */
  private Map<CommonStrategy, ServerSync> myServerToSync;

  ArtifactSyncTracker(@NotNull Project project) {
    myProject = project;
  }

  private Map<CommonStrategy, ServerSync> getServerToSync(boolean forceUpdate) {
    Map<CommonStrategy, ServerSync> oldServerToSync = myServerToSync;
    if (oldServerToSync != null && !forceUpdate) {
      return oldServerToSync;
    }
    Map<CommonStrategy, ServerSync> result = new THashMap<>();
    // A server still among the run configurations keeps its existing ServerSync, so its synced
    // artifacts survive the rebuild. Servers no longer configured are left out of the new map and
    // lose their state.
    processServers(server -> result.put(server, oldServerToSync != null && oldServerToSync.containsKey(server)
                                                ? oldServerToSync.get(server)
                                                : new ServerSync()));
    myServerToSync = result;
    return result;
  }

  List<CommonStrategy> updateNotSyncedServers(CompileContext compileContext) {
    Artifact[] compiledArtifacts = ArtifactCompileScope.getArtifacts(compileContext.getCompileScope());
    // A compile scope with no artifacts cannot affect any server, so nothing is reported.
    if (compiledArtifacts == null || compiledArtifacts.length == 0) return Collections.emptyList();
    List<Artifact> compiledArtifactsList = Arrays.asList(compiledArtifacts);
    List<CommonStrategy> notSyncedServers = ContainerUtil.newSmartList();
    // A server is reported only if a compiled artifact was actually marked synced on it. For
    // example, a server with {A} synced and a compile of {A, B} loses A and is reported, while a
    // server with nothing synced is not.
    processServers(server -> {if (findOrCreateServerSync(server).markArtifactsUnsynced(compiledArtifactsList)) notSyncedServers.add(server);});
    return notSyncedServers;
  }

  void updateServersList() {
    getServerToSync(true);
  }

  boolean isArtifactSynced(@NotNull CommonStrategy server, @Nullable Artifact artifact) {
    return findOrCreateServerSync(server).isArtifactSynced(artifact);
  }

  void updateDeploymentSync(@NotNull CommonStrategy server, DeploymentModel model, DeploymentStatus newStatus) {
    Artifact artifact = model.getArtifact();
    if (artifact != null ) {
      // Other statuses leave the state untouched, so an artifact stays synced until a later
      // compile includes it.
      if (newStatus == DeploymentStatus.DEPLOYED) {
        findOrCreateServerSync(server).markArtifactSynced(artifact);
      }
    }
  }

  @NotNull
  private ServerSync findOrCreateServerSync(@NotNull CommonStrategy server) {
    Map<CommonStrategy, ServerSync> serverToSync = getServerToSync(false);
    // The first lookup uses the cache. The forced rebuild below runs only when the server is
    // missing from it.
    if (serverToSync.containsKey(server)) return serverToSync.get(server);
    // cached map may be stale, rebuild it from the current run configurations
    serverToSync = getServerToSync(true);
    if (serverToSync.containsKey(server)) return serverToSync.get(server);
    // The server is absent even from the current run configurations. Its entry is still added to
    // the cached map and lives until the next forced rebuild drops it.
    ServerSync result = new ServerSync();
    serverToSync.put(server, result);
    return result;
  }

  private void processServers(Consumer<CommonStrategy> consumer) {
    for (RunnerAndConfigurationSettings configuration : RunManager.getInstance(myProject).getAllSettings()) {
      if (configuration.getConfiguration() instanceof CommonStrategy) {
        consumer.consume((CommonStrategy)configuration.getConfiguration());
      }
    }
  }

  private static class ServerSync {
    private final Set<Artifact> mySyncedArtifacts = new HashSet<>();

    boolean markArtifactsUnsynced(Collection<Artifact> unsyncedArtifacts) {
      // Returns true only when at least one of the given artifacts was in the synced set.
      return mySyncedArtifacts.removeAll(unsyncedArtifacts);
    }

    void markArtifactSynced(Artifact syncedArtifact) {
      mySyncedArtifacts.add(syncedArtifact);
    }

    boolean isArtifactSynced(Artifact artifact) {
      // Null gives false, since markArtifactSynced is called only with the non-null artifact
      // checked in updateDeploymentSync.
      return mySyncedArtifacts.contains(artifact);
    }
  }
}
