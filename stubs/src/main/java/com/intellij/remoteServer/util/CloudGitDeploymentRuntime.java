// Stand-in for the IDE host: deploys a module's git repository to a cloud: the agent finds or creates the application,
// the local changes are committed and pushed (forced) to the application's repository under the cloud's remote name;
// undeploying deletes the application. The git work runs through JGit.
package com.intellij.remoteServer.util;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.remoteServer.agent.util.CloudGitAgent;
import com.intellij.remoteServer.agent.util.CloudGitAgentDeployment;
import com.intellij.remoteServer.agent.util.CloudGitApplication;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.runtime.deployment.DeploymentLogManager;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import git4idea.commands.GitLineHandler;
import git4idea.commands.GitLineHandlerListener;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.transport.RefSpec;
import org.eclipse.jgit.transport.URIish;

import java.io.File;
import java.nio.file.Files;

public abstract class CloudGitDeploymentRuntime extends CloudDeploymentRuntime {
  private static final String BRANCH = "master";

  private final File myRepositoryRoot;
  private final String myRemoteName;
  private final String myCloudName;
  private final CloudGitAgentDeployment myDeployment;

  public CloudGitDeploymentRuntime(CloudMultiSourceServerRuntimeInstance serverRuntime,
                                   DeploymentSource source,
                                   File repositoryRoot,
                                   DeploymentTask<? extends CloudDeploymentNameConfiguration> task,
                                   DeploymentLogManager logManager,
                                   String remoteName,
                                   String cloudName) throws ServerRuntimeException {
    super(serverRuntime, source, task, logManager);
    myRepositoryRoot = repositoryRoot;
    myRemoteName = remoteName;
    myCloudName = cloudName;
    String name = task.getConfiguration().getDeploymentSourceName(source);
    myDeployment = getAgentTaskExecutor().execute(
      () -> ((CloudGitAgent<?, ?>)serverRuntime.getAgent()).createDeployment(name, new CloudLoggingHandlerImpl(logManager)));
  }

  public CloudGitAgentDeployment getDeployment() {
    return myDeployment;
  }

  public File getRepositoryRootFile() {
    return myRepositoryRoot;
  }

  public VirtualFile getRepositoryRoot() {
    return LocalFileSystem.getInstance().refreshAndFindFileByIoFile(myRepositoryRoot);
  }

  public CloudGitApplication deploy() throws ServerRuntimeException {
    CloudGitApplication application = getAgentTaskExecutor().execute(() -> myDeployment.findApplication());
    if (application == null) application = getAgentTaskExecutor().execute(() -> myDeployment.createApplication());
    try (Git git = openOrInit()) {
      git.remoteRemove().setRemoteName(myRemoteName).call();
      git.remoteAdd().setName(myRemoteName).setUri(new URIish(application.getGitUrl())).call();
      git.add().addFilepattern(".").call();
      git.commit().setAll(true).setAllowEmpty(true).setMessage("Deploy").call();
    }
    catch (Exception e) {
      throw new ServerRuntimeException(e);
    }
    doGitRemote(application.getGitUrl(), application, "push", "Deploy " + myCloudName);
    getLogManager().getMainLoggingHandler().print("Application is available at " + application.getWebUrl() + "\n");
    return application;
  }

  /**
   * This stub ignores url, application, command and actionName and always force-pushes HEAD to the
   * remote's master branch with JGit; the IDE's class runs the named git command against the given
   * URL through a git handler.
   */
  protected void doGitRemote(String url, CloudGitApplication application, String command, String actionName) throws ServerRuntimeException {
    try (Git git = Git.open(myRepositoryRoot)) {
      git.push().setRemote(myRemoteName).setRefSpecs(new RefSpec("+HEAD:refs/heads/" + BRANCH)).call();
    }
    catch (Exception e) {
      throw new ServerRuntimeException(e);
    }
  }

  public void undeploy() throws ServerRuntimeException {
    getAgentTaskExecutor().execute(() -> {
      myDeployment.deleteApplication();
      return null;
    });
  }

  public void downloadExistingApplication() throws ServerRuntimeException {
    CloudGitApplication application = getAgentTaskExecutor().execute(() -> myDeployment.findApplication());
    if (application == null) throw new ServerRuntimeException("Application " + getTask().getConfiguration().getDeploymentSourceName(getSource()) + " not found");
    new CloneJobWithRemote(this).cloneToModule(application.getGitUrl());
  }

  public void fetch() throws ServerRuntimeException {
    try (Git git = Git.open(myRepositoryRoot)) {
      git.fetch().setRemote(myRemoteName).call();
    }
    catch (Exception e) {
      throw new ServerRuntimeException(e);
    }
  }

  /**
   * Does nothing in this stub; the IDE's class refreshes the repository root in the virtual file
   * system.
   */
  public void refreshContentRoot() {
  }

  protected void performRemoteGitTask(GitLineHandler handler, String title) throws ServerRuntimeException {
    try {
      handler.run();
    }
    catch (Exception e) {
      throw new ServerRuntimeException(title + " failed: " + e.getMessage());
    }
  }

  protected GitLineHandlerListener createGitLineHandlerListener() {
    return line -> getLogManager().getMainLoggingHandler().print(line + "\n");
  }

  private Git openOrInit() throws Exception {
    return new File(myRepositoryRoot, ".git").isDirectory() ? Git.open(myRepositoryRoot) : Git.init().setDirectory(myRepositoryRoot).call();
  }

  public static class CloneJob {
    protected final CloudGitDeploymentRuntime myRuntime;

    public CloneJob(CloudGitDeploymentRuntime runtime) {
      myRuntime = runtime;
    }

    public File cloneToTemp(String url) throws ServerRuntimeException {
      try {
        File dir = Files.createTempDirectory("clone").toFile();
        Git.cloneRepository().setURI(url).setDirectory(dir).call().close();
        return dir;
      }
      catch (Exception e) {
        throw new ServerRuntimeException(e);
      }
    }
  }

  public static class CloneJobWithRemote extends CloneJob {
    public CloneJobWithRemote(CloudGitDeploymentRuntime runtime) {
      super(runtime);
    }

    /** Makes the module's folder a clone of the application's repository, with the cloud's remote name. */
    public void cloneToModule(String url) throws ServerRuntimeException {
      try (Git git = myRuntime.openOrInit()) {
        git.remoteAdd().setName(myRuntime.myRemoteName).setUri(new URIish(url)).call();
        git.fetch().setRemote(myRuntime.myRemoteName).call();
        git.reset().setMode(ResetCommand.ResetType.HARD).setRef(myRuntime.myRemoteName + "/" + BRANCH).call();
      }
      catch (Exception e) {
        throw new ServerRuntimeException(e);
      }
    }
  }
}
