/*
 * Git-based OpenShift deployment runtime built on the generic cloud git flow. When a remote is set
 * up through doGitRemote, it first clones the application repository to a temporary directory.
 * There it removes the files named by the subclass, commits and pushes, then runs the base step
 * and pulls the remote's master into the local repository. deploy toggles the enable_jpda marker
 * to match debug mode, delegates to doDeploy and starts log listening; undeploy stops it. Debug
 * support forwards a port through the agent and points the debugger at the loopback address.
 */
package com.intellij.javaee.openshift.cloud;

import com.intellij.javaee.openshift.agent.cloud.OSCloudAgentDeployment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.remoteServer.agent.util.CloudGitApplication;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.runtime.deployment.DeploymentLogManager;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.runtime.deployment.debug.JavaDebugConnectionData;
import com.intellij.remoteServer.util.CloudDeploymentNameConfiguration;
import com.intellij.remoteServer.util.CloudGitDeploymentRuntime;
import com.intellij.remoteServer.util.CloudMultiSourceServerRuntimeInstance;
import com.intellij.remoteServer.util.ServerRuntimeException;
import com.intellij.remoteServer.util.ssh.SshKeyChecker;

import git4idea.commands.GitCommand;
import git4idea.commands.GitLineHandler;
import git4idea.commands.GitSimpleHandler;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class OSDeploymentRuntimeBase extends CloudGitDeploymentRuntime {

    private static final Logger LOG = Logger.getInstance("#" + OSDeploymentRuntimeBase.class.getName());

    /**
     * Remote name given to the base class and pulled from in pull.
     */
    private static final String REMOTE_NAME = "openshift";
    private static final String CLOUD_NAME = "OpenShift";

    /**
     * Port used when the configuration leaves the debug port null.
     */
    private static final Integer DEBUG_PORT = 8787;

    /**
     * The enable_jpda markers a debug deploy added; a normal deploy removes only these.
     */
    private static final Set<File> ourAddedMarkers = ConcurrentHashMap.newKeySet();

    /**
     * Kept to read the debug mode and the configuration, which carries the debug port.
     */
    private final DeploymentTask<? extends CloudDeploymentNameConfiguration> myDeploymentTask;

    public OSDeploymentRuntimeBase(CloudMultiSourceServerRuntimeInstance serverRuntime,
                                   DeploymentSource deploymentSource,
                                   File repositoryRoot,
                                   DeploymentTask<? extends CloudDeploymentNameConfiguration> deploymentTask,
                                   DeploymentLogManager logManager) throws ServerRuntimeException {
        super(serverRuntime, deploymentSource, repositoryRoot, deploymentTask, logManager, REMOTE_NAME, CLOUD_NAME);
        myDeploymentTask = deploymentTask;
    }

    @Override
    public OSCloudAgentDeployment getDeployment() {
        // Narrows the base deployment type so this class reaches log listening and debug port
        // forwarding.
        return (OSCloudAgentDeployment)super.getDeployment();
    }

    private void cleanRepository(CloudGitApplication application) throws ServerRuntimeException {
        // Works on a scratch clone of the application URL, not on the project's repository.
        File cloneDir = new CloneJob(this).cloneToTemp(application.getGitUrl());
        try {
            GitSimpleHandler rm = new GitSimpleHandler(getProject(), cloneDir, GitCommand.RM);
            rm.setSilent(false);
            rm.addParameters(getCleanRepositoryParameters());
            // Arguments follow the subclass parameters; for the module runtime the command becomes
            // "git rm . -r", removing every tracked file in the clone.
            rm.addParameters("-r");
            rm.run();
        }
        catch (VcsException e) {
            throw new ServerRuntimeException(e);
        }
        try {
            final GitSimpleHandler commit = new GitSimpleHandler(getProject(), cloneDir, GitCommand.COMMIT);
            commit.setSilent(false);
            commit.setStdoutSuppressed(false);
            // -a stages the removals from the rm step, so the commit records the emptied tree with
            // message "Deploy".
            commit.addParameters("-a");
            commit.addParameters("-m", "Deploy");
            commit.endOptions();
            commit.run();
        }
        catch (VcsException e) {
            throw new ServerRuntimeException(e);
        }

        // The push handler takes a VirtualFile, so the temporary directory is refreshed into the
        // virtual file system first; assertTrue records a failure if it is still missing.
        VirtualFile clientRoot = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(cloneDir);
        LOG.assertTrue(clientRoot != null);
        try {
            final GitSimpleHandler push = new GitSimpleHandler(getProject(), clientRoot, GitCommand.PUSH);
            push.setSilent(false);
            push.setStdoutSuppressed(false);
            push.endOptions();
            push.run();
        }
        catch (VcsException e) {
            throw new ServerRuntimeException(e);
        }
    }

    /**
     * Pulls master from the openshift remote into the project's repository, streaming output
     * through the line listener; any exception is wrapped in ServerRuntimeException.
     */
    private void pull() throws ServerRuntimeException {
        try {
            GitLineHandler gitPull = new GitLineHandler(getProject(), getRepositoryRoot(), GitCommand.PULL);
            gitPull.setSilent(false);
            gitPull.addParameters(REMOTE_NAME);
            gitPull.addParameters("master");
            gitPull.addLineListener(createGitLineHandlerListener());
            performRemoteGitTask(gitPull, "Pull " + CLOUD_NAME);
        }
        catch (Exception e) {
            throw new ServerRuntimeException(e);
        }
    }

    @Override
    protected void doGitRemote(String url, CloudGitApplication application, final String command, String actionName)
        throws ServerRuntimeException {
        // Order matters: the remote is emptied first, then the base step runs, and the final pull
        // brings the cleanup commit into the local history.
        cleanRepository(application);

        super.doGitRemote(url, application, command, actionName);

        pull();
    }

    @Override
    public CloudGitApplication deploy() throws ServerRuntimeException {
        try {
            // Marker path is .openshift/markers/enable_jpda under the repository root, with
            // separators converted for the local system.
            File markerFile = new File(getRepositoryRootFile(), FileUtil.toSystemDependentName(".openshift/markers/enable_jpda"));
            if (myDeploymentTask.isDebugMode()) {
                // In debug mode the enable_jpda marker is added to the repository before
                // deploying. An existing marker is left in place. A normal deploy removes the
                // marker a debug deploy added.
                if (!markerFile.exists()) ourAddedMarkers.add(markerFile);
                FileUtil.createIfDoesntExist(markerFile);
            }
            else if (ourAddedMarkers.remove(markerFile)) {
                FileUtil.delete(markerFile);
            }
            CloudGitApplication gitApplication = doDeploy();
            // Log listening starts only after doDeploy returns without throwing.
            getDeployment().startListeningLog();
            return gitApplication;
        }
        catch (ServerRuntimeException e) {
            // The SSH key checker looks at the failure message first; the original exception is
            // still rethrown.
            new SshKeyChecker().checkDeploymentError(e.getMessage(), (OSServerRuntimeInstance)getServerRuntime(), getLogManager(), getTask());
            throw e;
        }
    }

    /**
     * Subclass hook that can replace the base deploy while deploy keeps the marker, log and error
     * handling.
     */
    protected CloudGitApplication doDeploy() throws ServerRuntimeException {
        return super.deploy();
    }

    @Override
    public void undeploy() throws ServerRuntimeException {
        super.undeploy();
        // Listening stops only after the base undeploy returns; if it throws, log listening keeps
        // running.
        getDeployment().stopListeningLog();
    }

    public JavaDebugConnectionData getDebugConnectionData() throws ServerRuntimeException {
        // Casts the task's configuration; a null port becomes 8787, while a configured 9000 stays
        // 9000.
        Integer debugPort = ((OSDeploymentConfiguration)myDeploymentTask.getConfiguration()).getDebugPort();
        if (debugPort == null) {
            debugPort = DEBUG_PORT;
        }
        final Integer finalDebugPort = debugPort;
        // Runs on the agent executor, stopping forwarding before starting it again on the chosen
        // port.
        getAgentTaskExecutor().execute(
            new Computable<Void>() {
                @Override
                public Void compute() {
                    OSCloudAgentDeployment cloudAgentDeployment = getDeployment();
                    cloudAgentDeployment.stopDebugPortForwarding();
                    cloudAgentDeployment.startDebugPortForwarding(finalDebugPort);
                    return null;
                }
            }
        );
        // The debugger connects to the loopback address on the same port number that was handed to
        // the forwarding.
        return new JavaDebugConnectionData("127.0.0.1", debugPort);
    }

    /**
     * Arguments given to "git rm" in the cleanup clone, before "-r" is appended.
     */
    protected abstract String[] getCleanRepositoryParameters();
}
