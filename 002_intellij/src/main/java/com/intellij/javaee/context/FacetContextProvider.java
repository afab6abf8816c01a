package com.intellij.javaee.context;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.facet.JavaeeFacet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives the context under which a server serves the files of a deployed facet of the kind it knows.
 */
public abstract class FacetContextProvider {
  /**
   * @return the context; null when the facet is not of this provider's kind
   */
  @Nullable
  public abstract String getContext(@NotNull DeploymentModel model, @NotNull JavaeeFacet facet);
}
