/*
 * Holds string keys for agent init parameters: domain prefix, registration, organization and space
 * names, space-loading mode and API URL.
 */
package com.intellij.javaee.cloudfoundry.agent;

public interface CFInitParameterNames {
  String CUSTOM_DOMAIN_PREFIX = "domain.prefix";
  String REGISTRATION = "registration";
  String ORGANIZATION = "organization.name";
  String SPACE = "space.name";
  String LOAD_SPACES_MODE = "load.space.and.organization.mode";
  String API_URL = "api.url";
}
