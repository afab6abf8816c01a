/*
 * Connects the deployment framework to a JBoss server instance. Deploy and undeploy requests pass
 * straight to the instance's startDeploy and startUndeploy, which run asynchronously on its side.
 * getSupportedArtifactTypes declares the six artifact kinds offered for this server.
 */
package com.intellij.javaee.oss.jboss.server;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentProvider;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.javaee.ui.packaging.EarArtifactType;
import com.intellij.javaee.ui.packaging.EjbJarArtifactType;
import com.intellij.javaee.ui.packaging.ExplodedEarArtifactType;
import com.intellij.javaee.ui.packaging.ExplodedEjbArtifactType;
import com.intellij.javaee.ui.packaging.ExplodedWarArtifactType;
import com.intellij.javaee.ui.packaging.WarArtifactType;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.ArtifactType;

import java.util.Arrays;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Deploys to a JBoss server through the server instance's admin: web applications, Java EE applications and EJB modules, as
 * archives or folders.
 */
public class JBossDeploymentProvider extends DeploymentProvider {
  /**
   * The cast requires every instance handed here to be a JavaeeServerInstance; any other type
   * fails with ClassCastException.
   */
  public void doDeploy(@NotNull Project project, @NotNull J2EEServerInstance instance, @NotNull DeploymentModel model) {
    ((JavaeeServerInstance)instance).startDeploy(model);
  }

  /**
   * Undeploy takes the same route as deploy, through the same cast.
   */
  public void startUndeploy(@NotNull J2EEServerInstance instance, @NotNull DeploymentModel model) {
    ((JavaeeServerInstance)instance).startUndeploy(model);
  }

  @NotNull
  public Collection<? extends ArtifactType> getSupportedArtifactTypes() {
    // Archive and exploded forms of WAR, EAR and EJB jar. Arrays.asList gives a fixed-size list,
    // so callers cannot add to it.
    return Arrays.asList(WarArtifactType.getInstance(), ExplodedWarArtifactType.getInstance(), EarArtifactType.getInstance(),
                         ExplodedEarArtifactType.getInstance(), EjbJarArtifactType.getInstance(), ExplodedEjbArtifactType.getInstance());
  }
}
