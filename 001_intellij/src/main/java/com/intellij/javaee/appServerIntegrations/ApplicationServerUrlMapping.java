package com.intellij.javaee.appServerIntegrations;

import com.intellij.javaee.artifact.JavaeeArtifactUtil;
import com.intellij.javaee.context.FacetContextProvider;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.deployment.DeploymentUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.util.Url;
import com.intellij.util.Urls;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The URLs under which a server serves the deployed files: the server's base URL, the context of the deployment (the first
 * one a facet context provider gives for the facet, else the deployment's file context) and the path in it; and back, the
 * local file a URL of the server shows.
 */
public abstract class ApplicationServerUrlMapping implements AppServerDeployedFileUrlProvider {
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

  @Nullable
  public String getUrlForDeployedFile(J2EEServerInstance serverInstance, DeploymentModel model, String path) {
    return getUrlForDeployedFile(serverInstance, model, null, path);
  }

  /**
   * The file at the URL's path in the web roots of a web facet that one of the configuration's artifacts packages, below
   * that deployment's URL; null when there is none.
   */
  @Nullable
  public VirtualFile findSourceFile(J2EEServerInstance serverInstance, CommonStrategy commonStrategy, Url url) {
    for (DeploymentModel model : commonStrategy.getDeploymentModels()) {
      Artifact artifact = model.getArtifact();
      if (artifact == null) continue;
      for (WebFacet facet : JavaeeArtifactUtil.getInstance().getFacetsIncludedInArtifact(commonStrategy.getProject(), artifact, WebFacet.ID)) {
        Url root = Urls.parseFromIdea(getUrlForDeployedFile(serverInstance, model, facet, "/"));
        if (root != null && root.getAuthority().equals(url.getAuthority()) && url.getPath().startsWith(root.getPath())) {
          VirtualFile file = WebUtil.findFileByWebPath(url.getPath().substring(root.getPath().length() - 1), facet);
          if (file != null) return file;
        }
      }
    }
    return null;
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
