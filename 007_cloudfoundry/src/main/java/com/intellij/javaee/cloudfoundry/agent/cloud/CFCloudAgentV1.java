package com.intellij.javaee.cloudfoundry.agent.cloud;

import com.intellij.javaee.cloudfoundry.agent.service.CFAppServicesDomain;
import com.intellij.javaee.cloudfoundry.agent.service.CFServicesDomain;

/**
 * The cloud agent of API v1, which also manages the account's services.
 */
public interface CFCloudAgentV1 extends CFCloudAgent {
  CFServicesDomain getServicesDomain();

  CFAppServicesDomain getAppServicesDomain();

  void setAppServicesDomain(CFAppServicesDomain domain);
}
