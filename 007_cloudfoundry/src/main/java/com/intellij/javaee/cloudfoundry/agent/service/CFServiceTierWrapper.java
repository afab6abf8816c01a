/*
 * A tier of a kind of service, known only by its type name.
 */
package com.intellij.javaee.cloudfoundry.agent.service;

public interface CFServiceTierWrapper {
  String getType();
}
