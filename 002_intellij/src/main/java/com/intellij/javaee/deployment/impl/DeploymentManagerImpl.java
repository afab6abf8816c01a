package com.intellij.javaee.deployment.impl;

import com.intellij.j2ee.openapi.ex.DeploymentManagerEx;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentProvider;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public class DeploymentManagerImpl extends DeploymentManagerEx {
  private static final Logger LOG = Logger.getInstance(DeploymentManagerImpl.class);
  private final Project myProject;

  public DeploymentManagerImpl(Project project) {
    myProject = project;
  }

  /**
   * Each artifact is deployed through its model in the configuration; an artifact the configuration does not
   * deploy is skipped.
   */
  @Override
  public void deployArtifactsWithoutCompilation(@NotNull J2EEServerInstance serverInstance, @NotNull List<Artifact> artifacts) {
    final CommonModel commonModel = serverInstance.getCommonModel();
    final DeploymentProvider provider = getProvider(commonModel);
    if (provider == null) {
      LOG.info("Server of '" + commonModel.getName() + "' has no deployment provider");
      return;
    }
    for (Artifact artifact : artifacts) {
      final DeploymentModel model = commonModel.getDeploymentModel(artifact);
      if (model != null) {
        provider.doDeploy(myProject, serverInstance, model);
      }
    }
  }
}
