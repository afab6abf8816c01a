/*
 * Persistent cloud settings that add a domain prefix to the base cloud data. Validation runs the
 * base checks first and then requires the prefix to be non-empty, and the client library it names
 * is the connector's library description.
 */
package com.intellij.javaee.cloudbees;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.javaee.cloudbees.cloud.CBConnector;
import com.intellij.javaee.oss.cloud.server.CloudPersistentData;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryDescription;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

public class CBPersistentData extends CloudPersistentData {
  /**
   * Read directly by the admin config and by the URL builder, and empty by default, so validation
   * fails until a prefix is entered.
   */
  public String DOMAIN_PREFIX = "";

  public void checkConfiguration(@Nullable Project project, @Nullable JComponent additionalComponent) throws RuntimeConfigurationException {
    super.checkConfiguration(project, additionalComponent);

    // Both a null and an empty prefix fail with "Domain name required".
    if (StringUtil.isEmpty(DOMAIN_PREFIX)) {
      throw new RuntimeConfigurationError("Domain name required");
    }
  }

  @Override
  protected ClientLibraryDescription getClientLibraryDescription() {
    return CBConnector.LIBRARY_DESCRIPTION;
  }
}
