package com.intellij.javaee.application.facet;

import com.intellij.facet.FacetConfiguration;

/**
 * The settings of a Java EE Application facet: its deployment descriptors.
 */
public interface JavaeeApplicationFacetConfiguration extends FacetConfiguration {
}
