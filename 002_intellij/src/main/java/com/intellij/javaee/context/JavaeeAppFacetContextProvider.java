package com.intellij.javaee.context;

import com.intellij.javaee.application.facet.JavaeeApplicationFacet;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.facet.JavaeeFacet;

import org.jetbrains.annotations.NotNull;

/**
 * The files of an enterprise application facet are served at the server's root.
 */
public class JavaeeAppFacetContextProvider extends FacetContextProvider {
  public String getContext(@NotNull DeploymentModel model, @NotNull JavaeeFacet facet) {
    return facet instanceof JavaeeApplicationFacet ? "" : null;
  }
}
