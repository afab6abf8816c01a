/*
 * Records, per project, the last deployment state reported for each model, the server instance
 * that reported it, and the listeners registered for each instance. Servers report states through
 * setDeploymentStatus, which notifies that instance's listeners only when the state changes.
 * getDeploymentStatus reads the record, first asking a connected reporting instance to refresh it.
 * All three maps are concurrent and listener lists are copy-on-write, so reports, queries and
 * registrations tolerate concurrent use and iteration.
 */
package com.intellij.javaee.deployment.impl;

import com.intellij.j2ee.openapi.ex.DeploymentManagerEx;
import com.intellij.javaee.artifact.JavaeeArtifactUtil;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentProvider;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.deployment.JavaeeDeploymentListener;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;
import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeploymentManagerImpl extends DeploymentManagerEx {
  private static final Logger LOG = Logger.getInstance(DeploymentManagerImpl.class);
  private final Project myProject;
  /**
   * Last state reported for each model; a model with no entry counts as NOT_DEPLOYED.
   */
  private final Map<DeploymentModel, DeploymentStatus> myStatuses = new ConcurrentHashMap<DeploymentModel, DeploymentStatus>();
  /** the server instance that last reported each deployment's state */
  private final Map<DeploymentModel, J2EEServerInstance> myInstances = new ConcurrentHashMap<DeploymentModel, J2EEServerInstance>();
  /**
   * Listeners for each server instance, with each list created on the first registration for that
   * instance.
   */
  private final Map<J2EEServerInstance, List<JavaeeDeploymentListener>> myListeners =
    new ConcurrentHashMap<J2EEServerInstance, List<JavaeeDeploymentListener>>();

  public DeploymentManagerImpl(Project project) {
    myProject = project;
  }

  @Override
  public DeploymentModel getModelForFacet(@NotNull CommonModel commonModel, @NotNull WebFacet facet) {
    // Returns the first model whose artifact packages the facet among its web facets. Models whose
    // artifact no longer resolves are skipped, and null means that no deployed artifact includes
    // the facet.
    for (DeploymentModel model : commonModel.getDeploymentModels()) {
      final Artifact artifact = model.getArtifact();
      if (artifact != null && JavaeeArtifactUtil.getInstance().getFacetsIncludedInArtifact(myProject, artifact, WebFacet.ID).contains(facet)) {
        return model;
      }
    }
    return null;
  }

  /**
   * Each artifact is deployed through its model in the configuration; an artifact the configuration does not
   * deploy is skipped.
   */
  @Override
  public void deployArtifactsWithoutCompilation(@NotNull J2EEServerInstance serverInstance, @NotNull List<Artifact> artifacts) {
    final CommonModel commonModel = serverInstance.getCommonModel();
    final DeploymentProvider provider = getProvider(commonModel);
    // With no provider nothing can be deployed, so the request is only logged.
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

  /**
   * The state last reported, asked anew of the server instance that reported it while it stays connected; disconnected
   * once that instance is, not deployed when nothing was reported.
   */
  @NotNull
  @Override
  public DeploymentStatus getDeploymentStatus(@NotNull DeploymentModel model, @NotNull CommonModel commonModel) {
    final J2EEServerInstance instance = myInstances.get(model);
    // Only a JavaeeServerInstance reporter is consulted; for other instances, or when none has
    // reported, the stored state is returned unchanged.
    if (instance instanceof JavaeeServerInstance) {
      // A disconnected reporter yields DISCONNECTED at once, without reading or changing the
      // stored state.
      if (!((JavaeeServerInstance)instance).isConnected()) return DeploymentStatus.DISCONNECTED;
      ((JavaeeServerInstance)instance).updateDeploymentStatus(model);
    }
    // Read after the refresh request, so a state the refresh stores synchronously is the one
    // returned.
    final DeploymentStatus status = myStatuses.get(model);
    return status == null ? DeploymentStatus.NOT_DEPLOYED : status;
  }

  @Override
  public void addDeploymentListener(@NotNull J2EEServerInstance serverInstance, @NotNull JavaeeDeploymentListener listener) {
    myListeners.computeIfAbsent(serverInstance, instance -> new CopyOnWriteArrayList<JavaeeDeploymentListener>()).add(listener);
  }

  /**
   * The instance's listeners hear of a state that differs from the last one reported.
   */
  @Override
  public void setDeploymentStatus(@NotNull J2EEServerInstance serverInstance, @NotNull DeploymentModel model, @NotNull DeploymentStatus status) {
    // The reporter is recorded even when the state is unchanged, so later queries poll the most
    // recent reporter.
    myInstances.put(model, serverInstance);
    // put returns the previous state. When it is the same object as the new one, listeners are
    // skipped, so reporting DEPLOYED twice notifies only once.
    if (myStatuses.put(model, status) == status) return;
    final List<JavaeeDeploymentListener> listeners = myListeners.get(serverInstance);
    // An instance with no registered listeners only updates the maps.
    if (listeners == null) return;
    for (JavaeeDeploymentListener listener : listeners) {
      // Listeners receive the reporting instance's configuration, not one looked up from the
      // model.
      listener.deploymentStatusChanged(model, status, serverInstance.getCommonModel());
    }
  }
}
