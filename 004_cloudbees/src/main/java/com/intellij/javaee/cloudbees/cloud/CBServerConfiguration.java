/*
 * Stores a domain prefix and derives the credential service name from it.
 */
package com.intellij.javaee.cloudbees.cloud;

import com.intellij.credentialStore.CredentialAttributesKt;
import com.intellij.javaee.cloudbees.agent.cloud.CBCloudAgentConfig;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remoteServer.util.CloudConfigurationBase;

import org.jetbrains.annotations.Nullable;

public class CBServerConfiguration extends CloudConfigurationBase<CBServerConfiguration> implements CBCloudAgentConfig {
  private String myDomainPrefix;

  @Override
  public String getDomainPrefix() {
    return myDomainPrefix;
  }

  public void setDomainPrefix(String domainPrefix) {
    myDomainPrefix = domainPrefix;
  }


  @Nullable
  @Override
  protected String getServiceName() {
    String domainPrefix = getDomainPrefix();
    // An empty or null prefix yields no service name; otherwise the name is generated from a fixed
    // label and the prefix, so each prefix gets its own entry.
    return StringUtil.isEmpty(domainPrefix) ? null : CredentialAttributesKt.generateServiceName("CloudBees", domainPrefix);
  }
}
