/*
 * Settings shared by every cloud server: a username and password stored in public fields. A check
 * verifies that the client library named by the subclass is configured and that both credentials
 * are non-empty.
 */
package com.intellij.javaee.oss.cloud.server;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.javaee.appServerIntegrations.DefaultPersistentData;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryDescription;
import com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryManager;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

public abstract class CloudPersistentData extends DefaultPersistentData {
  /**
   * Empty by default, which checkConfiguration rejects until the user fills in both values.
   */
  public String USERNAME = "";
  public String PASSWORD = "";

  public void checkConfiguration(@Nullable Project project, @Nullable JComponent composite) throws RuntimeConfigurationException {
    ClientLibraryManager clientLibraryManager = ClientLibraryManager.getInstance();
    // The library check runs first, so its error wins over a missing credential, and the username
    // is checked before the password.
    clientLibraryManager.checkConfiguration(getClientLibraryDescription(), project, composite);
    if (StringUtil.isEmpty(USERNAME)) {
      throw new RuntimeConfigurationError("Username required");
    }
    if (StringUtil.isEmpty(PASSWORD)) {
      throw new RuntimeConfigurationError("Password required");
    }
  }

  /**
   * Tells the client library manager which library this cloud needs.
   */
  protected abstract ClientLibraryDescription getClientLibraryDescription();
}
