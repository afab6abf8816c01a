// Stand-in for the IDE host: checks a git deployment's settings against the repository of its source: when a remote
// of the repository belongs to an application of the cloud, the application name must be that one.
package com.intellij.remoteServer.util;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.ServerConfiguration;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.transport.RemoteConfig;
import org.eclipse.jgit.transport.URIish;

import java.io.File;

public class CloudGitDeploymentChecker<T extends CloudDeploymentNameConfiguration<T>, SC extends ServerConfiguration, SR extends ServerRuntimeInstance<T>> {
  private final DeploymentSource myDeploymentSource;
  private final CloudGitDeploymentDetector myDetector;

  public CloudGitDeploymentChecker(DeploymentSource deploymentSource, RemoteServer<SC> server, CloudDeploymentNameEditor<T> nameEditor,
                                   CloudGitDeploymentDetector detector) {
    myDeploymentSource = deploymentSource;
    myDetector = detector;
  }

  public void checkGitUrl(T configuration) throws ConfigurationException {
    File root = myDeploymentSource.getFile();
    if (root == null || !new File(root, ".git").isDirectory()) return;
    String name = configuration.getDeploymentSourceName(myDeploymentSource);
    try (Git git = Git.open(root)) {
      for (RemoteConfig remote : RemoteConfig.getAllRemoteConfigs(git.getRepository().getConfig())) {
        for (URIish uri : remote.getURIs()) {
          String application = myDetector.getApplicationName(uri.toString());
          if (application != null && !application.equals(name)) {
            throw new RuntimeConfigurationError("The repository is deployed to application '" + application + "', not '" + name + "'");
          }
        }
      }
    }
    catch (ConfigurationException e) {
      throw e;
    }
    catch (Exception e) {
      throw new RuntimeConfigurationError(e.getMessage());
    }
  }
}
