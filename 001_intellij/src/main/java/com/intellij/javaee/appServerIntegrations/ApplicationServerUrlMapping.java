package com.intellij.javaee.appServerIntegrations;

import com.intellij.javaee.context.FacetContextProvider;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.deployment.DeploymentUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The URLs under which a server serves the deployed files: the server's base URL, the context of the deployment (the first
 * one a facet context provider gives for the facet, else the deployment's file context) and the path in it.
 */
public abstract class ApplicationServerUrlMapping {
  protected abstract void collectFacetContextProviders(List<FacetContextProvider> facetContextProviders);

  @Nullable
  protected abstract String getFileContext(DeploymentModel model);

  @Nullable
  public String getUrlForDeployedFile(J2EEServerInstance serverInstance, DeploymentModel model, @Nullable JavaeeFacet facet, String path) {
    String context = null;
    if (facet != null) {
      List<FacetContextProvider> providers = new ArrayList<FacetContextProvider>();
      collectFacetContextProviders(providers);
      for (FacetContextProvider provider : providers) {
        context = provider.getContext(model, facet);
        if (context != null) break;
      }
    }
    return doCreateUrl(serverInstance.getCommonModel(), context != null ? context : getFileContext(model), path);
  }

  protected String doCreateUrl(@NotNull CommonModel serverConfig, @Nullable String context, @Nullable String relativePath) {
    return createUrl(serverConfig, context, relativePath);
  }

  /**
   * The server's base URL ({@code http://host:port}) with the context and the relative path, when given.
   */
  public String createUrl(@NotNull CommonModel serverConfig, @Nullable String context, @Nullable String relativePath) {
    return DeploymentUtil.concatPaths("http://" + serverConfig.getHost() + ":" + serverConfig.getPort(), context, relativePath);
  }
}
