/*
 * Updates a running server by first trying to hot-swap changed classes and, when that is not done,
 * by making classes and resources. updateOpenedFilesAndStartCompilation runs first and calls back
 * into the make. Both paths report to one UpdateResourceOnServerListener from
 * ReloadResourcesUpdatingPolicy, which sends the paths written by the artifact build to the server
 * instance.
 */
package com.intellij.javaee.run.execution.update;

import com.intellij.execution.Executor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.compiler.CompileStatusNotification;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ReloadClassesAndResourcesUpdatingPolicy extends UpdatingPolicy {
  @NonNls public static final String ID = "update-classes-and-resources"; 

  public static UpdatingPolicy getInstance() {
    // Returns the instance found under ID rather than creating a new one.
    return UpdatingRunningApplicationUtil.findPolicy(ID);
  }

  public ReloadClassesAndResourcesUpdatingPolicy() {
    super(ID);
  }

  public String getDescription() {
    return J2EEBundle.message("updating.policy.update.classes.and.resources");
  }

  @Override
  public boolean isAvailableOnFrameDeactivation() {
    // Unlike the base default, this policy may also run on frame deactivation.
    return true;
  }

  @Override
  public boolean isAvailableForConfiguration(@NotNull CommonModel model) {
    // Uses the same availability check as ReloadResourcesUpdatingPolicy.
    return UpdatingRunningApplicationUtil.isResourcesReloadingSupported(model);
  }

  public void runUpdate(@NotNull final Project project, @Nullable Executor executor, @NotNull J2EEServerInstance serverInstance, @NotNull final ProcessHandler processHandler, final boolean onFrameDeactivation) {
    final CompileStatusNotification listener = new ReloadResourcesUpdatingPolicy.UpdateResourceOnServerListener(serverInstance);
    final List<Artifact> artifacts = serverInstance.getCommonModel().getDeployedArtifacts();
    UpdatingRunningApplicationUtil.updateOpenedFilesAndStartCompilation(project, artifacts, new Runnable() {
      public void run() {
        // A false result from makeAndHotSwap falls back to a plain make of classes and resources;
        // the same listener is used either way, so written files reach the server on both paths.
        if (!UpdatingRunningApplicationUtil.makeAndHotSwap(project, artifacts, processHandler, listener, false, onFrameDeactivation)) {
          UpdatingRunningApplicationUtil.makeClassesAndResources(project, artifacts, listener, onFrameDeactivation);
        }
      }
    });
  }

}
