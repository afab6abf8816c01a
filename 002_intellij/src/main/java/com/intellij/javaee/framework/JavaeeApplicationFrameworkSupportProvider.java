package com.intellij.javaee.framework;

import com.intellij.javaee.application.facet.JavaeeApplicationFacet;
import com.intellij.javaee.application.facet.JavaeeApplicationFacetType;

/**
 * Java EE Application in the Add Framework wizard: its facet, its application.xml under META-INF and its exploded EAR.
 */
public class JavaeeApplicationFrameworkSupportProvider extends JavaeeFrameworkSupportProviderBase<JavaeeApplicationFacet> {
  public JavaeeApplicationFrameworkSupportProvider() {
    super(JavaeeApplicationFacetType.getInstance(), JavaeeApplicationFacetType.APPLICATION_XML, "");
  }
}
