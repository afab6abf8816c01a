/*
 * An organization by name, with the names of its spaces.
 */
package com.intellij.javaee.cloudfoundry.agent.wrappers;

public interface CFOrganization {
  String getName();

  String[] getSpaces();
}
