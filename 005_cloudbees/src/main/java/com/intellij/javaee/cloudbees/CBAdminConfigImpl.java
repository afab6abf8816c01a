/*
 * Supplies the cloud admin configuration with two extras: a log manager that the server model
 * hands out for the process handler of the server instance given at construction, and the domain
 * prefix stored in the persistent data.
 */
package com.intellij.javaee.cloudbees;

import com.intellij.javaee.oss.cloud.admin.CloudAdminConfigImpl;
import com.intellij.javaee.oss.cloud.log.LogManager;
import com.intellij.javaee.oss.cloud.server.CloudServerModel;
import com.intellij.javaee.oss.server.JavaeeServerInstance;

public class CBAdminConfigImpl extends CloudAdminConfigImpl implements CBAdminConfig {

  private final JavaeeServerInstance myServerInstance;

  public CBAdminConfigImpl(CloudServerModel serverModel, JavaeeServerInstance serverInstance) throws Exception {
    super(serverModel);
    myServerInstance = serverInstance;
  }

  public LogManager getLogManager() {
    // The cast assumes the base holds a CBServerModel; any other model type throws
    // ClassCastException.
    CBServerModel serverModel = (CBServerModel)getServerModel();
    return serverModel.getLogManager(myServerInstance.getProcessHandler());
  }

  public String getDomainPrefix() {
    // Reads the stored field as is, so it is the empty string until the user enters a prefix.
    return ((CBPersistentData)getPersistentData()).DOMAIN_PREFIX;
  }
}
