package com.intellij.javaee.cloudfoundry.agent.service;

import java.util.List;

/**
 * The services an application is bound to, by name.
 */
public interface CFAppServices {
  List<String> getServiceNames();

  void setServiceNames(List<String> serviceNames);
}
