package com.intellij.javaee.openshift.agent.cloud;

/**
 * What a domain offers new applications: gear sizes, standalone and embeddable cartridges (by name).
 */
public interface OSDomainConfiguration {
  String[] getGearSizes();

  String[] getStandaloneCartridges();

  String[] getEmbeddableCartridges();
}
