package com.intellij.javaee.framework;

import com.intellij.facet.FacetType;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.ejb.facet.EjbFacetType;
import com.intellij.javaee.model.EjbRootDescriptor;

/**
 * EJB in the Add Framework wizard: an EJB facet, its ejb-jar.xml under src/META-INF and its exploded EJB artifact.
 */
public class EjbFrameworkSupportProvider extends JavaeeFrameworkSupportProviderBase<EjbFacet> {
  public EjbFrameworkSupportProvider() {
    super(FacetType.findInstance(EjbFacetType.class), EjbRootDescriptor.EJB_JAR_META_DATA, "/src");
  }
}
