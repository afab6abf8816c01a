/*
 * Builds URLs for cloud deployments, using the integration's deployment name for a model as the
 * context of both Java EE application facets and web facets. File contexts and the web facet
 * provider both go through getDeploymentName, so they always agree. The three-argument doCreateUrl
 * takes the base URL that a subclass builds from the config and context, then appends the relative
 * path, or "/" when there is none.
 */
package com.intellij.javaee.oss.cloud.server;

import com.intellij.javaee.appServerIntegrations.ApplicationServerUrlMapping;
import com.intellij.javaee.context.FacetContextProvider;
import com.intellij.javaee.context.JavaeeAppFacetContextProvider;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.web.WebFacetContextProvider;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.deployment.DeploymentUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CloudUrlMappingBase extends ApplicationServerUrlMapping {
  private final CloudIntegration myIntegration;

  public CloudUrlMappingBase(CloudIntegration integration) {
    myIntegration = integration;
  }

  protected void collectFacetContextProviders(List<FacetContextProvider> facetContextProvider) {
    facetContextProvider.add(new JavaeeAppFacetContextProvider());
    // The anonymous web provider replaces the server-specific context, so a web facet's context
    // equals the deployment name that the integration creates for its model.
    facetContextProvider.add(new WebFacetContextProvider() {
      protected String getContextServerSpecific(@NotNull DeploymentModel model, @NotNull WebFacet facet) {
        return getDeploymentName(model);
      }
    });
  }

  protected String getFileContext(DeploymentModel model) {
    return getDeploymentName(model);
  }

  private String getDeploymentName(DeploymentModel model) {
    return myIntegration.createDeploymentName(model);
  }

  protected String doCreateUrl(@NotNull CommonModel serverConfig, @Nullable String context, @Nullable String relativePath) {
    String result = doCreateUrl(serverConfig, context);
    // isNotEmpty treats null and "" alike, so both take the branch that joins "/" onto the base
    // URL instead of a relative path.
    if (StringUtil.isNotEmpty(relativePath)) {
      result = DeploymentUtil.concatPaths(result, relativePath);
    } else {
      result = DeploymentUtil.concatPaths(result, "/");
    }
    return result;
  }

  protected abstract String doCreateUrl(@NotNull CommonModel serverConfig, @Nullable String context);

}
