/*
 * Base integration for cloud servers that drops local server handling. The server-home, version,
 * library and context-root hooks throw UnsupportedOperationException, and no descriptors are
 * collected. Ping and debugging are reported as unsupported. Subclasses supply the name, icons,
 * deployment models, an optional settings editor and a URL mapping, which is created lazily and
 * cached. createDeploymentName derives the name a deployment has on the cloud; the server model
 * and log consoles use it too.
 */
package com.intellij.javaee.oss.cloud.server;

import com.intellij.javaee.appServerIntegrations.ApplicationServerUrlMapping;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentSource;
import com.intellij.javaee.deployment.ExternalFileDeploymentSource;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.oss.descriptor.JavaeeDescriptorsManager;
import com.intellij.javaee.oss.server.JavaeeIntegration;
import com.intellij.javaee.oss.server.JavaeePersistentData;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CloudIntegration extends JavaeeIntegration {
  /**
   * Created on the first getDeployedFileUrlProvider call and reused afterwards.
   */
  private ApplicationServerUrlMapping myUrlMapping;

  protected void collectDescriptors(JavaeeDescriptorsManager descriptorsManager) {
  }

  @NotNull
  public String getPresentableName() {
    // The presentable name is the same as getName.
    return getName();
  }

  @NotNull
  public abstract String getName();

  @NotNull
  public abstract Icon getIcon();

  @NotNull
  public abstract Icon getBigIcon();

  public abstract DeploymentModel createNewDeploymentModel(CommonModel commonModel, DeploymentSource source);

  @Nullable
  public abstract SettingsEditor<DeploymentModel> createAdditionalDeploymentSettingsEditor(CommonModel commonModel, DeploymentSource source);

  @Nullable
  @NonNls
  public String getNameFromTemplate(String server) {
    // No server name is read from a template.
    return null;
  }

  @Nullable
  @NonNls
  public String getVersionFromTemplate(String server) {
    return null;
  }

  @NotNull
  public String detectVersion(JavaeePersistentData persistentData) throws Exception {
    // Cloud servers expose no version to detect here, so this and the other server-home hooks
    // below throw.
    throw new UnsupportedOperationException();
  }

  @NotNull
  public String getServerVersion(String home) throws Exception {
    throw new UnsupportedOperationException();
  }

  protected void checkValidServerHome(String serverHome, String requiredVersion) throws Exception {
    throw new UnsupportedOperationException();
  }

  protected void addLibraryLocations(String serverHome, List<File> libraryLocations) {
    throw new UnsupportedOperationException();
  }

  @Nullable
  public String getContextRoot(JavaeeFacet facet) {
    throw new UnsupportedOperationException();
  }

  public boolean pingSupported() {
    // Ping is reported as unsupported.
    return false;
  }

  @NotNull
  public ApplicationServerUrlMapping getDeployedFileUrlProvider() {
    if (myUrlMapping == null) {
      myUrlMapping = createDeployedFileUrlProvider();
    }
    return myUrlMapping;
  }

  protected abstract ApplicationServerUrlMapping createDeployedFileUrlProvider();

  public boolean isDebugAllowed(boolean local) {
    // Debugging is refused for both local and remote runs.
    return false;
  }

  public String createDeploymentName(DeploymentModel deployment) {
    String sourceName;
    DeploymentSource source = deployment.getDeploymentSource();
    // An external file such as Shop.war gives "Shop" with the extension removed; any other source
    // uses its presentable name.
    if (source instanceof ExternalFileDeploymentSource) {
      sourceName = FileUtil.getNameWithoutExtension(((ExternalFileDeploymentSource)source).getFile());
    } else {
      sourceName = source.getPresentableName();
    }
    // The name is sanitized for use as a file name and lowercased with the default locale, so
    // "Shop" becomes "shop".
    return FileUtil.sanitizeFileName(sourceName).toLowerCase();
  }
}
