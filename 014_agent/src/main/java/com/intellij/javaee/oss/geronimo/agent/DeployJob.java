/*
 * Deploys one archive to a Geronimo server through the agent's JSR-88 deployment manager. It
 * registers a three-step checker with the agent's poller: distribute the file, look up the module
 * by name among non-running modules, then start the modules found. The lookup and start steps
 * share the found IDs through a field, and the outcome is reported as the job's deployment status.
 */
package com.intellij.javaee.oss.geronimo.agent;

import com.intellij.javaee.oss.admin.DeploymentStatusWrapper;
import com.intellij.javaee.oss.agent.AgentDeploymentCallback;

import java.io.File;

import javax.enterprise.deploy.shared.ModuleType;
import javax.enterprise.deploy.spi.TargetModuleID;
import javax.enterprise.deploy.spi.exceptions.TargetException;
import javax.enterprise.deploy.spi.status.ProgressObject;

class DeployJob extends GeronimoAgentBase.DeploymentJob {

    /**
     * Set by the lookup step and read by the start step, so start depends on the lookup having run
     * first; null before that.
     */
    TargetModuleID[] myModuleIDs;
    final File source;
    final String deploymentName;
    final GeronimoAgentBase agent;


    DeployJob(final GeronimoAgentBase agent, final String moduleName, final AgentDeploymentCallback deployCallback, final File source, final String deploymentName) {
        // DeploymentJob is an inner class of GeronimoAgentBase, so its constructor must be called
        // through the owning agent instance.
        agent.super(moduleName, deployCallback);
        this.agent = agent;
        this.source = source;
        this.deploymentName = deploymentName;
    }

    // Distributes the archive, waits until the module shows up as non-running, then starts it
    protected void doJob(final String moduleName, final ModuleType moduleType) {
        agent.myPoller.putDeployStateChecker(
                agent.new SteppedDeployStateChecker(agent.new ProgressCheckerStep() {
                    protected ProgressObject createProgress() {
                        // Sends the archive to every target the manager reports, passing null in
                        // place of a separate deployment plan file.
                        return agent.myDeploymentManager.distribute(agent.myDeploymentManager.getTargets(), source, null);
                    }
                }, new GeronimoAgentBase.CheckerStep() {
                    public boolean check() throws TargetException {
                        myModuleIDs = agent.getTargetModuleIDs(agent.myDeploymentManager.getNonRunningModules(moduleType, agent.myDeploymentManager.getTargets()), moduleName);
                        // False while no non-running module matches the name, for example just
                        // after distribution; true once one or more IDs are found.
                        return myModuleIDs.length > 0;
                    }
                }, agent.new ProgressCheckerStep() {
                    protected ProgressObject createProgress() {
                        return agent.myDeploymentManager.start(myModuleIDs);
                    }
                }) {
                    public String getDeploymentModel() {
                        return deploymentName;
                    }

                    protected void onSuccess() {
                        setDeploymentStatus(DeploymentStatusWrapper.STATUS_DEPLOYED);
                    }

                    protected void onFail(Exception ex) {
                        // Checker failures end in the same failed status as other errors of this
                        // job.
                        DeployJob.this.onException(ex);
                    }
                });
    }

    protected void onException(final Exception ex) {
        setDeploymentStatus(DeploymentStatusWrapper.STATUS_FAILED, ex);
    }
}
