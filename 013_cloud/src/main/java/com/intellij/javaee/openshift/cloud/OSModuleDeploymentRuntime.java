/*
 * Deployment runtime for a module source. Its cleanup step removes every tracked file with ".".
 * createDefaultApplication creates the application through the agent, clones it into the module
 * with a remote, fetches, and refreshes the module's content root.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.javaee.openshift.agent.cloud.OSApplicationConfiguration;
import com.intellij.openapi.util.Computable;
import com.intellij.remoteServer.agent.util.CloudGitApplication;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.runtime.deployment.DeploymentLogManager;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.util.CloudDeploymentNameConfiguration;
import com.intellij.remoteServer.util.CloudGitDeploymentRuntime;
import com.intellij.remoteServer.util.CloudMultiSourceServerRuntimeInstance;
import com.intellij.remoteServer.util.ServerRuntimeException;

import java.io.File;

public class OSModuleDeploymentRuntime extends OSDeploymentRuntimeBase {

    public OSModuleDeploymentRuntime(CloudMultiSourceServerRuntimeInstance serverRuntime,
                                   DeploymentSource deploymentSource,
                                   File repositoryRoot,
                                   DeploymentTask<? extends CloudDeploymentNameConfiguration> deploymentTask,
                                   DeploymentLogManager logManager) throws ServerRuntimeException {
        super(serverRuntime, deploymentSource, repositoryRoot, deploymentTask, logManager);
    }

    @Override
    protected String[] getCleanRepositoryParameters() {
        // Combined with the "-r" the base class appends, this empties the whole scratch clone
        // before the deploy commit.
        return new String[]{"."};
    }

    /**
     * Steps run in order: create the application on the agent executor, clone its git URL into the
     * module, fetch, then refresh the content root. A failing step throws and stops the later
     * ones.
     */
    public void createDefaultApplication(final OSApplicationConfiguration appConfiguration) throws ServerRuntimeException {
        CloudGitApplication cloneApplication =
            getAgentTaskExecutor().execute(new Computable<CloudGitApplication>() {
                @Override
                public CloudGitApplication compute() {
                    return getDeployment().createApplication(appConfiguration);
                }
            });

        // Unlike the temporary clone made during cleanup, this clone goes into the module and
        // keeps a remote for later fetch and push.
        new CloudGitDeploymentRuntime.CloneJobWithRemote(this).cloneToModule(cloneApplication.getGitUrl());
        fetch();
        refreshContentRoot();
    }
}
