/*
 * A deployment source for one template file, shown by its file name.
 */
package com.intellij.javaee.openshift.cloud.deploymentSource;

import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;

import java.io.File;

/**
 * A template file of the project.
 */
public class OS3LocalTemplateDeploymentSource implements DeploymentSource {
  private final File myFile;

  public OS3LocalTemplateDeploymentSource(Project project, File file) {
    myFile = file;
  }

  @Override
  public File getFile() {
    return myFile;
  }

  @Override
  public String getPresentableName() {
    return myFile.getName();
  }

  @Override
  public boolean equals(Object o) {
    // Sources are equal when their files are, so a source built anew for the same file matches the
    // one the provider returned.
    return o instanceof OS3LocalTemplateDeploymentSource && ((OS3LocalTemplateDeploymentSource)o).myFile.equals(myFile);
  }

  @Override
  public int hashCode() {
    return myFile.hashCode();
  }
}
