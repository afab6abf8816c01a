/*
 * Server model defaults for cloud targets: port 80, empty default credentials and no predefined
 * log files. Persistent data, integration and deployment names come from the run configuration's
 * common model. Validation checks the persistent data only when an application server is selected.
 */
package com.intellij.javaee.oss.cloud.server;

import com.intellij.execution.configurations.LogFileOptions;
import com.intellij.execution.configurations.PredefinedLogFile;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.server.JavaeeServerModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base server model for cloud targets.
 */
public abstract class CloudServerModel extends JavaeeServerModel {
  protected String getDefaultUsername() {
    return "";
  }

  protected String getDefaultPassword() {
    return "";
  }

  public int getDefaultPort() {
    // Also returned as the local port, whatever the common model's port is.
    return 80;
  }

  protected int getServerPort() {
    return getCommonModel().getPort();
  }

  public int getLocalPort() {
    return getDefaultPort();
  }

  public LogFileOptions getOptionsForPredefinedLogFile(PredefinedLogFile predefinedLogFile) {
    // Returns no options, matching the empty predefined log file list.
    return null;
  }

  /**
   * @return an empty array
   */
  @NotNull
  public PredefinedLogFile[] getPredefinedLogFiles() {
    return new PredefinedLogFile[0];
  }

  protected String getLogFileId() {
    throw new UnsupportedOperationException();
  }

  public boolean isApplicationServerNeeded() {
    // An application server is required only for non-local runs.
    return !isLocal();
  }

  @Nullable
  public CloudPersistentData getPersistentData() {
    ApplicationServer applicationServerEx = getCommonModel().getApplicationServer();
    // Null when no application server is selected. The cast assumes every server used with this
    // model carries CloudPersistentData.
    return applicationServerEx == null ? null : (CloudPersistentData) applicationServerEx.getPersistentData();
  }

  @Override
  public void checkConfiguration() throws RuntimeConfigurationException {
    CloudPersistentData persistentData = getPersistentData();
    // A missing server passes here; CloudAdminConfigImpl rejects it when the admin config is
    // built.
    if (persistentData != null) {
      persistentData.checkConfiguration(getCommonModel().getProject(), null);
    }
  }

  public AppServerIntegration getIntegration() {
    return getCommonModel().getIntegration();
  }

  public String getDeploymentName(DeploymentModel deployment) {
    // The cast requires the configured integration to be a CloudIntegration.
    CloudIntegration integration = (CloudIntegration)getCommonModel().getIntegration();
    return integration.createDeploymentName(deployment);
  }
}
