/*
 * Adapts the generic Git-based cloud project-structure detector to the OS cloud type: the
 * constructor hands the base class its cloud type and deployment detector, and the two overrides
 * supply matching account-selection and deployment-configuration objects.
 */
package com.intellij.javaee.openshift.cloud.importProject;

import com.intellij.javaee.openshift.cloud.OSAccountSelectionEditor;
import com.intellij.javaee.openshift.cloud.OSCloudType;
import com.intellij.javaee.openshift.cloud.OSDeploymentConfiguration;
import com.intellij.javaee.openshift.cloud.OSDeploymentDetector;
import com.intellij.remoteServer.util.CloudAccountSelectionEditor;
import com.intellij.remoteServer.util.CloudDeploymentNameConfiguration;
import com.intellij.remoteServer.util.importProject.CloudGitProjectStructureDetectorBase;

public class OSProjectStructureDetector extends CloudGitProjectStructureDetectorBase {

  public OSProjectStructureDetector() {
    // The cloud type comes from a shared instance.
    super(OSCloudType.getInstance(), new OSDeploymentDetector());
  }

  @Override
  public CloudAccountSelectionEditor createAccountSelectionEditor() {
    // Each call builds a new editor; none is cached.
    return new OSAccountSelectionEditor();
  }

  @Override
  public CloudDeploymentNameConfiguration createDeploymentConfiguration() {
    // Returns a new configuration per call.
    return new OSDeploymentConfiguration();
  }
}
