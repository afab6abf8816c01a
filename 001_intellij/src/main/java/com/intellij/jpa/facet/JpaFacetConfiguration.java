package com.intellij.jpa.facet;

import com.intellij.facet.FacetConfiguration;
import com.intellij.util.descriptors.ConfigFileInfoSet;

/**
 * The settings of a JPA facet: its descriptor files.
 */
public interface JpaFacetConfiguration extends FacetConfiguration {
  ConfigFileInfoSet getDescriptorsConfiguration();
}
