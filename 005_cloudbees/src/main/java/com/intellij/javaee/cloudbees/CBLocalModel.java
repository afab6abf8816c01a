/*
 * Server model for running locally. It holds the HTTP and JNDI ports, supplies the local editor,
 * and wraps a new local admin server in an admin client. It also checks that the client library is
 * configured and that there is exactly one deployment, and it builds the server instance with its
 * deployment status manager.
 */
package com.intellij.javaee.cloudbees;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.javaee.cloudbees.cloud.CBConnector;
import com.intellij.javaee.oss.admin.JavaeeAdmin;
import com.intellij.javaee.oss.admin.JavaeeAdminClientImpl;
import com.intellij.javaee.oss.cloud.server.CloudServerModel;
import com.intellij.javaee.oss.server.DeploymentStatusManager;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.oss.server.JavaeeServerInstanceImpl;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryManager;

public class CBLocalModel extends CloudServerModel {
  private static final Logger LOG = Logger.getInstance("#" + CBLocalModel.class.getName());
  private static final int DEFAULT_HTTP_PORT = 8080;

  /**
   * Reported as the local port and initialised to the 8080 default.
   */
  public int HTTP_PORT_X = DEFAULT_HTTP_PORT;
  /**
   * Reported as the server port through getServerPort.
   */
  public int JNDI_PORT = 1099;

  public int getDefaultPort() {
    return DEFAULT_HTTP_PORT;
  }

  public int getLocalPort() {
    return HTTP_PORT_X;   
  }

  protected int getServerPort() {
    return JNDI_PORT;
  }

  /**
   * Both methods report their port as not detectable, so the values come only from the two fields
   * above.
   */
  public boolean isDetectableLocalPort() {
    return false;
  }

  public boolean isDetectableServerPort() {
    return false;
  }

  protected JavaeeAdmin createServerAdmin(JavaeeServerInstance serverInstance) throws Exception {
    // Each call wraps a new CBAdminLocalServerImpl in a new JavaeeAdminClientImpl.
    return new JavaeeAdminClientImpl(new CBAdminLocalServerImpl());
  }

  public SettingsEditor getEditor() {
    return new CBLocalEditor();
  }

  public void checkConfiguration() throws RuntimeConfigurationException {
    // The client library is checked first, so a missing library is reported before any deployment
    // count error.
    ClientLibraryManager.getInstance().checkConfiguration(CBConnector.LIBRARY_DESCRIPTION, getCommonModel().getProject(), null);

    // Zero deployments and two or more deployments both fail with the same message.
    if (getCommonModel().getDeploymentModels().size() != 1) {
      throw new RuntimeConfigurationError("There should be single deployment");
    }
  }

  public J2EEServerInstance createServerInstance() throws ExecutionException {
    try {
      // The manager and the instance refer to each other, so the instance is set on the manager
      // only after both exist.
      DeploymentStatusManager deploymentStatusManager = new DeploymentStatusManager();
      JavaeeServerInstanceImpl result = new JavaeeServerInstanceImpl(getCommonModel(), deploymentStatusManager);
      deploymentStatusManager.setServerInstance(result);
      return result;
    }
    catch (Exception e) {
      // Any failure is logged at debug level and rethrown as an ExecutionException that keeps the
      // original message and cause.
      LOG.debug(e);
      throw new ExecutionException(e.getMessage(), e);
    }
  }

}
