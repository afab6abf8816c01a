/*
 * Extends the cloud admin configuration with a log manager and a domain prefix, which the admin
 * server reads while it runs.
 */
package com.intellij.javaee.cloudbees;

import com.intellij.javaee.oss.cloud.admin.CloudAdminConfig;
import com.intellij.javaee.oss.cloud.log.LogManager;

public interface CBAdminConfig extends CloudAdminConfig {
  LogManager getLogManager();

  String getDomainPrefix();
}
