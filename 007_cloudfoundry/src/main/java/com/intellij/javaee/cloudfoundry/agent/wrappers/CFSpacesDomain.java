package com.intellij.javaee.cloudfoundry.agent.wrappers;

/**
 * The organizations of the account, each with its spaces.
 */
public interface CFSpacesDomain {
  CFOrganization[] getOrganizations();
}
