/*
 * Holds the public fields that a cloud run configuration stores as plain strings and ints, and
 * turns them back into instance, version and provider values on demand. Version and provider are
 * found by scanning the enum values for a matching id or API URL. An unknown version falls back to
 * V2, and an unknown URL gives no provider. checkConfiguration runs the basic check first and then
 * the checks for a specific provider or instance.
 */
package com.intellij.javaee.cloudfoundry;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.cloud.server.CloudPersistentData;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remoteServer.runtime.clientLibrary.ClientLibraryDescription;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CFPersistentData extends CloudPersistentData {
  public static final int DEFAULT_PORT = 80;

  /**
   * Holds an id rather than an enum value, and getCloudInstance maps it back.
   */
  public String CLOUD_INSTANCE_ID = CFInstance.GLOBAL.getId();
  public String CUSTOM_DOMAIN_PREFIX = "";
  public int PORT = DEFAULT_PORT;
  public String ORGANIZATION = "";
  public String SPACE = "";
  public String VERSION = CFVersion.V2.getId();
  public String API_URL = CFProvider.PIVOTAL.getApiUrl();

  public CFInstance getCloudInstance() {
    // Under V2 the stored instance id is ignored: a V2 setting with any CLOUD_INSTANCE_ID still
    // gives GLOBAL.
    return isV2() ? CFInstance.GLOBAL : CFInstance.get(CLOUD_INSTANCE_ID);
  }

  protected void checkBasicConfiguration(@Nullable Project project, @Nullable final JComponent additionalContentComponent)
    throws RuntimeConfigurationException {
    // Calls the superclass check directly, because calling this class's checkConfiguration here
    // would loop back into this method.
    super.checkConfiguration(project, additionalContentComponent);
    if (getCloudInstance() == CFInstance.GLOBAL) {
      if (StringUtil.isEmpty(API_URL)) {
        throw new RuntimeConfigurationError("Provider required");
      }
    }
  }

  public void checkConfiguration(@Nullable Project project, @Nullable final JComponent additionalContentComponent)
    throws RuntimeConfigurationException {
    checkBasicConfiguration(project, additionalContentComponent);

    // Organization and space are required only for V2 with the PIVOTAL API URL; any other
    // provider, or a custom URL, skips both checks.
    if (isV2() && getProvider() == CFProvider.PIVOTAL) {
      if (StringUtil.isEmpty(ORGANIZATION)) {
        throw new RuntimeConfigurationError("Organization required");
      }

      if (StringUtil.isEmpty(SPACE)) {
        throw new RuntimeConfigurationError("Space required");
      }
    }
    // Only reachable when not V2, because V2 always resolves to GLOBAL.
    if (getCloudInstance() == CFInstance.MICRO_OFFLINE && StringUtil.isEmpty(CUSTOM_DOMAIN_PREFIX)) {
      throw new RuntimeConfigurationError("Domain name required");
    }
  }

  @NotNull
  public CFVersion getVersion() {
    for (CFVersion version : CFVersion.values()) {
      if (version.getId().equals(VERSION)) {
        return version;
      }
    }
    // A null, empty or unrecognised VERSION resolves to V2.
    return CFVersion.V2;
  }

  public void setVersion(@NotNull CFVersion version) {
    VERSION = version.getId();
  }

  public boolean isV2() {
    return getVersion() == CFVersion.V2;
  }

  protected ClientLibraryDescription getClientLibraryDescription() {
    return getVersion().getLibraryDescription();
  }

  public CFProvider getProvider() {
    // Only the global instance has a provider, so any other instance returns null.
    if (getCloudInstance() != CFInstance.GLOBAL) {
      return null;
    }

    for (CFProvider provider : CFProvider.values()) {
      // Uses an exact string match, so a URL differing by even one character, or a null API_URL,
      // finds no provider.
      if (provider.getApiUrl().equals(API_URL)) {
        return provider;
      }
    }
    return null;
  }

  public String getDefaultDomain() {
    CFProvider provider = getProvider();
    // Returns null whenever getProvider finds no match.
    return provider == null ? null : provider.getDomain();
  }

  public boolean isAppFog() {
    // A matching APPFOG URL counts only for versions other than V2.
    return !isV2() && getProvider() == CFProvider.APPFOG;
  }

  public String getApiUrl() {
    // Passes this object so the instance can read the stored fields.
    return getCloudInstance().getApiUrl(this);
  }

  public String getAppUrl(DeploymentModel model) {
    // The model must be a CFDeploymentModel, or the cast throws ClassCastException.
    return getCloudInstance().getAppUrl(this, (CFDeploymentModel)model);
  }
}
