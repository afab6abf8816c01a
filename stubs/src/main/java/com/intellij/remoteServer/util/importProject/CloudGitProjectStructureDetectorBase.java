// Stand-in for the IDE host: while importing a project from existing sources, finds a git repository whose remote is
// an application of the cloud, and offers an account selection and the deployment settings of that application.
package com.intellij.remoteServer.util.importProject;

import com.intellij.ide.util.projectWizard.importSources.ProjectStructureDetector;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.util.CloudAccountSelectionEditor;
import com.intellij.remoteServer.util.CloudDeploymentNameConfiguration;
import com.intellij.remoteServer.util.CloudGitDeploymentDetector;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.transport.RemoteConfig;
import org.eclipse.jgit.transport.URIish;

import java.io.File;

public abstract class CloudGitProjectStructureDetectorBase extends ProjectStructureDetector {
  private final ServerType<?> myCloudType;
  private final CloudGitDeploymentDetector myDeploymentDetector;

  protected CloudGitProjectStructureDetectorBase(ServerType<?> cloudType, CloudGitDeploymentDetector deploymentDetector) {
    myCloudType = cloudType;
    myDeploymentDetector = deploymentDetector;
  }

  public ServerType<?> getCloudType() {
    return myCloudType;
  }

  public abstract CloudAccountSelectionEditor createAccountSelectionEditor();

  public abstract CloudDeploymentNameConfiguration createDeploymentConfiguration();

  /** The deployment settings of the application the repository in the folder is a clone of, or null. */
  public CloudDeploymentNameConfiguration detect(File root) throws Exception {
    if (!new File(root, ".git").isDirectory()) return null;
    try (Git git = Git.open(root)) {
      for (RemoteConfig remote : RemoteConfig.getAllRemoteConfigs(git.getRepository().getConfig())) {
        for (URIish uri : remote.getURIs()) {
          String application = myDeploymentDetector.getApplicationName(uri.toString());
          if (application != null) {
            CloudDeploymentNameConfiguration configuration = createDeploymentConfiguration();
            configuration.setDefaultDeploymentName(false);
            configuration.setDeploymentName(application);
            return configuration;
          }
        }
      }
    }
    return null;
  }
}
