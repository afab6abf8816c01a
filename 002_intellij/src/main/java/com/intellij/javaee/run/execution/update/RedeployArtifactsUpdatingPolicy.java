/*
 * Redeploys what a running server has deployed, as one way of updating a running application.
 * First, each deployment model whose source is an external file is deployed straight away through
 * the deployment provider of the server's common model. The deployed artifacts are then captured
 * in a runnable that deploys them without compiling, and that runnable goes to compileAndRun so
 * the project is built before it runs. Hotswap is switched off for that one compilation, so
 * changed classes reach the server through redeployment.
 */
package com.intellij.javaee.run.execution.update;

import com.intellij.debugger.ui.HotSwapUI;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.Executor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.j2ee.openapi.ex.DeploymentManagerEx;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentSettings;
import com.intellij.javaee.deployment.DeploymentSource;
import com.intellij.javaee.deployment.ExternalFileDeploymentSource;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.artifacts.Artifact;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RedeployArtifactsUpdatingPolicy extends UpdatingPolicy {

    public RedeployArtifactsUpdatingPolicy() {
        super("redeploy-artifacts");
    }

    @Override
    public String getDescription() {
        return J2EEBundle.message("updating.policy.redeploy");
    }

    @Override
    public boolean isAvailableForConfiguration(@NotNull CommonModel model) {
        final DeploymentSettings settings = model.getDeploymentSettings();
        // Offered only when the configuration has deployment settings holding at least one
        // deployment model; null settings count as unavailable.
        return settings != null && !settings.getDeploymentModels().isEmpty();
    }

    @Override
    public void runUpdate(@NotNull final Project project, @Nullable Executor executor, @NotNull final J2EEServerInstance serverInstance,
                          @NotNull final ProcessHandler processHandler, final boolean onFrameDeactivation) {
        final List<DeploymentModel> models = serverInstance.getCommonModel().getDeploymentModels();
        for (DeploymentModel model : models) {
            final DeploymentSource source = model.getDeploymentSource();
            // External-file sources are not built by the compile step below, so they are deployed
            // here directly; the cast requires the common model to also be a CommonStrategy.
            if (source instanceof ExternalFileDeploymentSource) {
                ((CommonStrategy) serverInstance.getCommonModel()).getDeploymentProvider().doDeploy(project, serverInstance, model);
            }
        }

        final List<Artifact> artifacts = serverInstance.getCommonModel().getDeployedArtifacts();
        // Uses the artifact list read before compilation starts; it deploys without compiling
        // because compileAndRun has already run the build.
        final Runnable deployRunnable = new Runnable() {
            @Override
            public void run() {
                DeploymentManagerEx.getInstanceEx(project).deployArtifactsWithoutCompilation(serverInstance, artifacts);
            }
        };
        // Must come before compileAndRun so that it applies to the compilation that call starts.
        HotSwapUI.getInstance(project).dontPerformHotswapAfterThisCompilation();
        // The environment takes the executor found for the running process handler; the executor
        // parameter of this method is not used.
        ExecutionManager.getInstance(project).compileAndRun(deployRunnable, new ExecutionEnvironment(
                serverInstance.getCommonModel(), UpdatingRunningApplicationUtil.getExecutor(project, processHandler), project, null), null, null);
    }
}
