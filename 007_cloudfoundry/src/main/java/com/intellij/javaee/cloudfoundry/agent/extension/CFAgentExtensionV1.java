/*
 * Adds access to the services domain and the app-services domain, which can be read and replaced.
 * It also covers per-deployment services keyed by deployment name, a register operation reporting
 * a boolean, and per-deployment debug information.
 */
package com.intellij.javaee.cloudfoundry.agent.extension;

import com.intellij.javaee.cloudfoundry.agent.CFDebugInfo;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServices;
import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesDomain;
import com.intellij.javaee.cloudfoundry.agent.service.CFServicesDomain;

public interface CFAgentExtensionV1 extends CFAgentExtension {
  CFServicesDomain getServicesDomain();

  CFAppServicesDomain getAppServicesDomain();

  void setAppServicesDomain(CFAppServicesDomain domain);

  CFAppServices getAppServices(String deploymentName);

  void setAppServices(String deploymentName, CFAppServices services);

  boolean register();

  CFDebugInfo getDebugInfo(String deploymentName);
}
