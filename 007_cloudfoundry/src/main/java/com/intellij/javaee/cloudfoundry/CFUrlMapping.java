/*
 * Builds browser URLs for Cloud Foundry deployments from the app URL in the server model's
 * persistent data. Every public entry point goes through doGetUrlForDeployedFile, which appends a
 * relative path or, when there is none, a trailing slash. The default URL for a configuration uses
 * its first deployment.
 */
package com.intellij.javaee.cloudfoundry;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.oss.cloud.server.CloudUrlMappingBase;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.deployment.DeploymentUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CFUrlMapping extends CloudUrlMappingBase {

  public CFUrlMapping() {
    super(CFIntegration.getInstance());
  }

  /**
   * Only the first deployment counts; with no deployments, null is passed on and getAppUrl
   * receives null.
   */
  public String getDefaultUrlForServerConfig(@NotNull CommonModel serverConfig) {
    Iterator<? extends DeploymentModel> iterator = serverConfig.getDeploymentModels().iterator();
    return doGetUrlForDeployedFile(serverConfig, iterator.hasNext() ? iterator.next(): null, null);
  }

  public String getUrlForDeployedFile(J2EEServerInstance serverInstance, DeploymentModel deployment) {
    return doGetUrlForDeployedFile(serverInstance.getCommonModel(), deployment, null);
  }

  @Nullable
  public String getUrlForDeployedFile(@NotNull final J2EEServerInstance serverInstance,
                                      @NotNull final DeploymentModel deployment,
                                      @NotNull final JavaeeFacet facet,
                                      @NotNull final String relativePath) {
    return doGetUrlForDeployedFile(serverInstance.getCommonModel(), deployment, relativePath);
  }

  /**
   * The server model is cast to CFServerModel, and missing persistent data is replaced by a new
   * default CFPersistentData so getAppUrl is still asked. For example, relativePath "index.jsp"
   * gives concatPaths(appUrl, "index.jsp"), while null or "" gives concatPaths(appUrl, "/").
   */
  private static String doGetUrlForDeployedFile(final CommonModel serverConfig, @Nullable DeploymentModel deployment, @Nullable String relativePath) {
    CFServerModel serverModel = (CFServerModel)serverConfig.getServerModel();
    CFPersistentData persistentData = serverModel.getPersistentData();
    if (persistentData == null) {
      persistentData = new CFPersistentData();
    }
    String appUrl = persistentData.getAppUrl(deployment);
    if (StringUtil.isNotEmpty(relativePath)) {
      return DeploymentUtil.concatPaths(appUrl,  relativePath);
    }
    else {
      return DeploymentUtil.concatPaths(appUrl, "/");
    }
  }

  /**
   * Throws on every call; this class builds its URLs in doGetUrlForDeployedFile instead.
   */
  protected String doCreateUrl(@NotNull CommonModel serverConfig, @Nullable String relativePath) {
    throw new UnsupportedOperationException();
  }
}
