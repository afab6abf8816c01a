package com.intellij.javaee.openshift.agent.cloud;

/**
 * The settings of a new application: gear size, standalone cartridge, embeddable cartridges and scaling.
 */
public interface OSApplicationConfiguration {
  String getGearSize();

  String getStandaloneCartridge();

  String[] getEmbeddableCartridges();

  boolean isScaling();
}
