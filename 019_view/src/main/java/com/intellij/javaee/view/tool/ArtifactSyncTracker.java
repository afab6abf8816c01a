/*
 * Tracks, for each server run configuration, which artifacts count as synced. An artifact is
 * marked synced on a server when its deployment there reaches DEPLOYED. After each build that is
 * not aborted and has no errors, every artifact in the build's scope is marked unsynced on every
 * server, and the listener is told. The per-server map is keyed by run configurations implementing
 * CommonModel. It is rebuilt from the run manager on construction and whenever a lookup misses.
 */
package com.intellij.javaee.view.tool;

import com.intellij.execution.RunManagerEx;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.compiler.CompilationStatusAdapter;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.impl.compiler.ArtifactCompileScope;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ArtifactSyncTracker implements Disposable {
  private final Project myProject;
  private ArtifactSyncTrackerListener myListener;
  /**
   * Replaced as a whole by updateServersList; entries for servers that are still present keep
   * their sets.
   */
  private Map<CommonModel, ServerSync> myServer2Sync;

  /**
   * Holds the artifacts deployed since their last successful build; an artifact that is absent
   * counts as unsynced.
   */
  private static class ServerSync {
    private final Set<Artifact> mySyncedArtifacts = new HashSet<Artifact>();

    public void markArtifactsUnsynced(Collection<Artifact> unsyncedArtifacts) {
      mySyncedArtifacts.removeAll(unsyncedArtifacts);
    }

    public void markArtifactSynced(Artifact syncedArtifact) {
      mySyncedArtifacts.add(syncedArtifact);
    }

    public boolean isArtifactSynced(Artifact artifact) {
      return mySyncedArtifacts.contains(artifact);
    }
  }

  private abstract class ServersIterator {
    public void iterateServers() {
      RunManagerEx runManager = RunManagerEx.getInstanceEx(myProject);
      // Visits every run configuration in the run manager's sorted order and passes on only those
      // that implement CommonModel.
      for (RunnerAndConfigurationSettings configuration : runManager.getSortedConfigurations()) {
        if (configuration.getConfiguration() instanceof CommonModel) {
          CommonModel server = (CommonModel) configuration.getConfiguration();
          processServer(server);
        }
      }
    }

    protected abstract void processServer(CommonModel server);
  }

  public ArtifactSyncTracker(Project project) {
    myProject = project;
    myServer2Sync = new HashMap<CommonModel, ServerSync>();
    updateServersList();

    // Registered with this tracker as parent disposable, so the listener goes away when the
    // tracker is disposed. Builds that are aborted or have errors change nothing.
    CompilerManager.getInstance(myProject).addCompilationStatusListener(new CompilationStatusAdapter() {
      @Override
      public void compilationFinished(boolean aborted, int errors, int warnings, CompileContext compileContext) {
        if (!aborted && errors == 0) {
          onCompilationSuccess(compileContext);
        }
      }
    }, this);
  }

  public void dispose() {}

  public void setListener(ArtifactSyncTrackerListener listener) {
    myListener = listener;
  }

  private void onCompilationSuccess(CompileContext compileContext) {
    final Artifact[] compiledArtifacts = ArtifactCompileScope.getArtifacts(compileContext.getCompileScope());
    // Null when the build's scope carries no artifacts, in which case sync state is left as it is.
    if (compiledArtifacts == null) {
      return;
    }
    final List<Artifact> compiledArtifactsList = Arrays.asList(compiledArtifacts);
    // Unmarks the compiled artifacts on every configured server; a later DEPLOYED status for that
    // server marks them synced again.
    new ServersIterator() {
      @Override
      protected void processServer(CommonModel server) {
        findOrCreateServerSync(server).markArtifactsUnsynced(compiledArtifactsList);
      }
    }.iterateServers();
    // Fires after any successful artifact build, even when no server had those artifacts marked.
    if (myListener != null) {
      myListener.artifactsUnsynced();
    }
  }

  public void updateServersList() {
    final Map<CommonModel, ServerSync> newServer2sync = new HashMap<CommonModel, ServerSync>();
    new ServersIterator() {
      @Override
      protected void processServer(CommonModel server) {
        // Servers already in the old map keep their sets; configurations that no longer exist drop
        // out with theirs.
        newServer2sync.put(server, myServer2Sync.containsKey(server) ? myServer2Sync.get(server) : new ServerSync());
      }
    }.iterateServers();
    myServer2Sync = newServer2sync;
  }

  public boolean isArtifactSynced(CommonStrategy server, Artifact artifact) {
    // A lookup for an unknown server creates an empty entry, so it answers false.
    return findOrCreateServerSync(server).isArtifactSynced(artifact);
  }

  public void updateDeploymentSync(CommonStrategy server, DeploymentModel model, DeploymentStatus newStatus) {
    final Artifact artifact = model.getArtifact();
    if (artifact != null) {
      updateArtifactSync(server, artifact, newStatus);
    }
  }

  private void updateArtifactSync(CommonStrategy server, Artifact artifact, DeploymentStatus newStatus) {
    // Only DEPLOYED marks an artifact synced; other statuses leave the set unchanged.
    if (newStatus == DeploymentStatus.DEPLOYED) {
      findOrCreateServerSync(server).markArtifactSynced(artifact);
    }
  }

  @NotNull
  private ServerSync findOrCreateServerSync(@NotNull CommonModel server) {
    if (myServer2Sync.containsKey(server)) {
      return myServer2Sync.get(server);
    }
    // A miss first rebuilds the map from the run configurations. A server that is still absent
    // gets a new entry, which is lost at the next rebuild.
    updateServersList();
    if (myServer2Sync.containsKey(server)) {
      return myServer2Sync.get(server);
    }
    final ServerSync result = new ServerSync();
    myServer2Sync.put(server, result);
    return result;
  }
}
