/*
 * Undeploys a named module from a Geronimo server by registering a two-step checker with the
 * agent's poller: stop the matching running modules, then undeploy the matching non-running ones.
 * Module IDs are not stored; each step queries the deployment manager again when it creates its
 * progress.
 */
package com.intellij.javaee.oss.geronimo.agent;

import com.intellij.javaee.oss.admin.DeploymentStatusWrapper;
import com.intellij.javaee.oss.agent.AgentDeploymentCallback;

import javax.enterprise.deploy.shared.ModuleType;
import javax.enterprise.deploy.spi.exceptions.TargetException;
import javax.enterprise.deploy.spi.status.ProgressObject;

class UndeployJob extends GeronimoAgentBase.DeploymentJob {
    final String deploymentName;
    final GeronimoAgentBase agent;

    UndeployJob(final GeronimoAgentBase agent, final String moduleName, final AgentDeploymentCallback deployCallback, final String deploymentName) {
        agent.super(moduleName, deployCallback);
        this.agent = agent;
        this.deploymentName = deploymentName;
    }

    // Stops the running module first, then undeploys it once it is no longer running
    protected void doJob(final String moduleName, final ModuleType moduleType) {
        agent.myPoller.putDeployStateChecker(agent.new SteppedDeployStateChecker(agent.new ProgressCheckerStep() {
            protected ProgressObject createProgress() throws TargetException {
                // Only modules that are currently running and match the name are stopped; this
                // lookup happens when the step creates its progress.
                return agent.myDeploymentManager.stop(agent.getTargetModuleIDs(agent.myDeploymentManager.getRunningModules(moduleType, agent.myDeploymentManager.getTargets()), moduleName));
            }
        }, agent.new ProgressCheckerStep() {
            protected ProgressObject createProgress() throws TargetException {
                // Queried afresh so that modules stopped by the previous step are now found in the
                // non-running list.
                return agent.myDeploymentManager.undeploy(agent.getTargetModuleIDs(agent.myDeploymentManager.getNonRunningModules(moduleType, agent.myDeploymentManager.getTargets()), moduleName));
            }
        }) {
            public String getDeploymentModel() {
                return deploymentName;
            }

            protected void onSuccess() {
                setDeploymentStatus(DeploymentStatusWrapper.STATUS_NOT_DEPLOYED);
            }

            protected void onFail(Exception ex) {
                UndeployJob.this.onException(ex);
            }
        });
    }

    protected void onException(final Exception ex) {
        // A failure reports the module's state as unknown rather than failed, with the exception
        // attached.
        setDeploymentStatus(DeploymentStatusWrapper.STATUS_UNKNOWN, ex);
    }

}
