package com.intellij.javaee.cloudfoundry.agent.cloud;

import com.intellij.javaee.cloudfoundry.agent.wrappers.CFSpacesDomain;

/**
 * The cloud agent of API v2, which also lists organizations and spaces.
 */
public interface CFCloudAgentV2 extends CFCloudAgent {
  CFSpacesDomain getSpacesDomain();
}
