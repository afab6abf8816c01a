/*
 * Adapts a cloud server model to the admin config: deployment names come from the model, and
 * credentials come from its persistent data. The constructor fetches that data once and requires
 * it to be present.
 */
package com.intellij.javaee.oss.cloud.admin;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.cloud.server.CloudPersistentData;
import com.intellij.javaee.oss.cloud.server.CloudServerModel;

public class CloudAdminConfigImpl implements CloudAdminConfig {
  private final CloudServerModel myServerModel;
  private final CloudPersistentData myPersistentData;

  public CloudAdminConfigImpl(CloudServerModel serverModel) throws Exception {
    myServerModel = serverModel;
    myPersistentData = myServerModel.getPersistentData();
    // The model returns null when the run configuration has no application server selected.
    // Failing here keeps getUsername and getPassword from dereferencing null later.
    if (myPersistentData == null) {
      throw new Exception("Application Server not specified");
    }
  }

  public CloudServerModel getServerModel() {
    return myServerModel;
  }

  public CloudPersistentData getPersistentData() {
    return myPersistentData;
  }

  public String getDeploymentName(DeploymentModel deployment) {
    return myServerModel.getDeploymentName(deployment);
  }

  public String getUsername() {
    // Read from the public field of the held object on each call, so credential edits made on that
    // same object after construction show up here.
    return myPersistentData.USERNAME;
  }

  public String getPassword() {
    return myPersistentData.PASSWORD;
  }
}
