package com.intellij.javaee.deployment;

import com.intellij.packaging.artifacts.Artifact;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * What a run configuration deploys: one model per deployment source, in deploy order.
 */
public interface DeploymentSettings {
  @Nullable
  DeploymentModel getModel(@NotNull Artifact artifact);

  @NotNull
  DeploymentModel getOrCreateModel(@NotNull Artifact artifact);

  void removeModel(@NotNull DeploymentModel model);

  @NotNull
  List<DeploymentModel> getDeploymentModels();

  @NotNull
  List<Artifact> getDeployedArtifacts();
}
