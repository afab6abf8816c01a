/*
 * Deployment action context for the servers tool window. Each call takes a fresh Snapshot of the
 * window's current selection and reads the one server instance and the deployment models chosen
 * there. A snapshot keeps a null instance and an empty list when the project is disposed, when
 * more than one server node is selected, when the selected deployments belong to different
 * servers, or when any of them has no DeploymentModel.
 */
package com.intellij.javaee.view.tool;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.run.configuration.view.JavaeeDeploymentActionContext;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.javaee.view.ServersConfigManager;
import com.intellij.remoteServer.impl.runtime.ui.ServersToolWindowContent;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JavaeeDeploymentActionServersContext implements JavaeeDeploymentActionContext {
  private final ServersToolWindowContent myContent;

  public JavaeeDeploymentActionServersContext(ServersToolWindowContent content) {
    myContent = content;
  }

  @Override
  public J2EEServerInstance getServerInstance() {
    // A new snapshot per call, so the instance and the deployment list can come from different
    // selections.
    return new Snapshot().getServerInstance();
  }

  public List<DeploymentModel> getSelectedDeployments() {
    return new Snapshot().getSelectedDeployments();
  }

  private class Snapshot implements JavaeeDeploymentActionContext {
    private J2EEServerInstance myServerInstance = null;
    private List<DeploymentModel> myDeploymentModels = Collections.emptyList();

    public Snapshot() {
      // Returning early keeps the defaults: no instance and an empty list.
      if (myContent.getProject().isDisposed()) return;

      CommonStrategy server = null;

      final List<ServerNodeImpl> servers = ContainerUtil.findAll(myContent.getSelectedServerNodes(), ServerNodeImpl.class);
      if (servers.size() > 1) return;

      if (!servers.isEmpty()) {
        server = servers.iterator().next().getCommonStrategy();
      }

      final List<DeploymentModel> deploymentModels = new ArrayList<DeploymentModel>();
      for (ArtifactNode artifactNode : ContainerUtil.findAll(myContent.getSelectedDeploymentNodes(), ArtifactNode.class)) {
        final CommonStrategy artifactServer = artifactNode.getServer().getCommonStrategy();
        // With no server node selected, the first deployment's server is used; later deployments
        // must share that exact strategy object.
        if (server == null) {
          server = artifactServer;
        }
        else if (server != artifactServer) {
          return;
        }

        final DeploymentModel deploymentModel = artifactNode.getDeploymentModel();
        // A single name-only deployment in the selection voids the whole result.
        if (deploymentModel == null) return;
        deploymentModels.add(deploymentModel);
      }

      // Fields are assigned only after every check above has passed.
      myServerInstance = ServersConfigManager.getInstance(myContent.getProject()).getServerInstance(server);
      myDeploymentModels = deploymentModels;
    }

    public J2EEServerInstance getServerInstance() {
      return myServerInstance;
    }

    public List<DeploymentModel> getSelectedDeployments() {
      return myDeploymentModels;
    }
  }
}
