/*
 * Gives a deployment's context for a facet, handing only web facets to the server-specific lookup
 * that subclasses supply.
 */
package com.intellij.javaee.web;

import com.intellij.javaee.context.FacetContextProvider;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.web.facet.WebFacet;

import org.jetbrains.annotations.NotNull;

/**
 * The context of a web facet, as the server gives it.
 */
public abstract class WebFacetContextProvider extends FacetContextProvider {
  public String getContext(@NotNull DeploymentModel model, @NotNull JavaeeFacet facet) {
    // Any facet that is not a web facet gets null, so subclasses only ever receive web facets.
    return facet instanceof WebFacet ? getContextServerSpecific(model, (WebFacet)facet) : null;
  }

  protected abstract String getContextServerSpecific(@NotNull DeploymentModel model, @NotNull WebFacet facet);
}
