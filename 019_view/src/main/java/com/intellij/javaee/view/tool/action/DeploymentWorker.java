/*
 * Collects server and deployment pairs, builds their artifacts, then deploys them. Callers add
 * items with addDeploymentItem and then call compileAndDeploy. The make covers the union of the
 * items' artifacts. Only if it finishes without being aborted and with zero errors is each pair
 * passed to its server's deployment provider, in the order the pairs were added.
 */
package com.intellij.javaee.view.tool.action;

import com.intellij.j2ee.openapi.ex.DeploymentManagerEx;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentProvider;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.compiler.CompileContext;
import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.compiler.CompileStatusNotification;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.impl.compiler.ArtifactCompileScope;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class DeploymentWorker {
  private final static Logger LOG = Logger.getInstance("#" + DeploymentWorker.class.getName());

  /**
   * Pairs are kept in insertion order, and duplicates are allowed; each occurrence is deployed.
   */
  private final List<Pair<J2EEServerInstance, DeploymentModel> > myDeploymentItems = new ArrayList<Pair<J2EEServerInstance, DeploymentModel>>();
  private final Project myProject;

  public DeploymentWorker(Project project) {
    myProject = project;
  }

  public void addDeploymentItem(@NotNull J2EEServerInstance server, @NotNull DeploymentModel artifact) {
    myDeploymentItems.add(new Pair<J2EEServerInstance, DeploymentModel>(server, artifact));
  }

  public void compileAndDeploy() {
    // No items means no compile and no deploy.
    if (myDeploymentItems.isEmpty()) {
      return;
    }
    // LinkedHashSet drops duplicate artifacts and keeps first-seen order, so two models that share
    // one artifact build it once.
    final Set<Artifact> artifacts = new LinkedHashSet<Artifact>();
    for (Pair<J2EEServerInstance, DeploymentModel> deploymentItem : myDeploymentItems) {
      final Artifact artifact = deploymentItem.getSecond().getArtifact();
      // Models without an artifact are not compiled, but deploy() still deploys them.
      if (artifact != null) {
        artifacts.add(artifact);
      }
    }
    if (artifacts.isEmpty()) {
      // When no item has an artifact there is nothing to build, so deployment runs right away on
      // the calling thread.
      deploy();
    }
    else {
      final CompileScope compileScope = ArtifactCompileScope.createArtifactsScope(myProject, artifacts);
      final CompilerManager compilerManager = CompilerManager.getInstance(myProject);
      // deploy() is called from the completion callback, so it depends on the build result below.
      compilerManager.make(compileScope, new CompileStatusNotification() {
        @Override
        public void finished(final boolean aborted, final int errors, final int warnings, final CompileContext compileContext) {
          // An aborted build, or an error count above zero, skips deployment for every item;
          // warnings do not block it.
          if (!aborted && errors == 0) {
            deploy();
          }
        }
      });
    }
  }

  private void deploy() {
    for (Pair<J2EEServerInstance, DeploymentModel> deploymentItem: myDeploymentItems) {
      final DeploymentProvider provider = DeploymentManagerEx.getProvider(deploymentItem.getFirst().getCommonModel());
      if (provider != null) {
        // The item list is never cleared, so a second compileAndDeploy deploys all items again.
        provider.doDeploy(myProject, deploymentItem.getFirst(), deploymentItem.getSecond());
      } else {
        // A missing provider is logged and that item is skipped; the loop continues with the
        // remaining items.
        LOG.error("DeploymentProvider is expected to exist");
      }
    }
  }

}
