/*
 * Describes the server integration to the IDE: its display name and icons, how deployment names
 * and URLs are formed, and which models, providers and helpers to create. The instance is obtained
 * from the integrations manager by class, and its server helper is built lazily and then reused.
 */
package com.intellij.javaee.cloudbees;

import com.intellij.icons.AllIcons;
import com.intellij.javaee.appServerIntegrations.ApplicationServerHelper;
import com.intellij.javaee.appServerIntegrations.ApplicationServerUrlMapping;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentProvider;
import com.intellij.javaee.deployment.DeploymentSource;
import com.intellij.javaee.openapi.ex.AppServerIntegrationsManager;
import com.intellij.javaee.oss.cloud.server.CloudIntegration;
import com.intellij.javaee.oss.cloud.server.CloudUrlMappingBase;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.options.SettingsEditor;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CBIntegration extends CloudIntegration {
  private CBServerHelper myServerHelper;

  public static CBIntegration getInstance() {
    // Looks up the instance the integrations manager holds for this class rather than constructing
    // a new one.
    return AppServerIntegrationsManager.getInstance().getIntegration(CBIntegration.class);
  }

  @Override
  @NotNull
  public String getName() {
    return CBBundle.getText("CBIntegration.name");
  }

  @Override
  @NotNull
  public Icon getIcon() {
    return AllIcons.General.Balloon;
  }

  @Override
  @NotNull
  public Icon getBigIcon() {
    return AllIcons.General.Balloon;
  }

  @Override
  protected ApplicationServerUrlMapping createDeployedFileUrlProvider() {
    return new CloudUrlMappingBase(this) {
      @Override
      protected String doCreateUrl(@NotNull CommonModel serverConfig, @Nullable String context) {
        // The context argument is ignored; the URL is built from the server configuration alone,
        // with null for both remaining arguments.
        return createUrl(serverConfig, null, null);
      }
    };
  }

  @Override
  public String createDeploymentName(DeploymentModel deployment) {
    // Underscores become hyphens, so a base name my_app yields my-app.
    return super.createDeploymentName(deployment).replace('_', '-');
  }

  @Override
  public boolean isDebugAllowed(final boolean localServer) {
    // Debugging is allowed only when the server is local.
    return localServer;
  }

  @Override
  public DeploymentModel createNewDeploymentModel(CommonModel commonModel, final DeploymentSource source) {
    return new CBDeploymentModel(commonModel, source);
  }

  @Override
  @Nullable
  public SettingsEditor<DeploymentModel> createAdditionalDeploymentSettingsEditor(CommonModel serverModel, DeploymentSource source) {
    return null;
  }

  @Override
  @NotNull
  public ApplicationServerHelper getApplicationServerHelper() {
    // Created on the first call and kept in the field; later calls return the same helper.
    if (myServerHelper == null) {
      myServerHelper = new CBServerHelper();
    }
    return myServerHelper;
  }

  @Override
  public DeploymentProvider getDeploymentProvider(boolean localServer) {
    return new CBDeploymentProvider();
  }
}
