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

  public static CBIntegration getInstance() {
    // The cast assumes the manager returns the registered instance of this class.
    return (CBIntegration)AppServerIntegrationsManager.getInstance().getIntegration(CBIntegration.class);
  }

  /**
   * Created on the first getApplicationServerHelper call and reused after that.
   */
  private CBServerHelper myServerHelper;

  @NotNull
  public String getName() {
    String text = CBBundle.getText("CBIntegration.name");
    return text;
  }

  @NotNull
  public Icon getIcon() {
    Icon icon = AllIcons.General.Balloon;
    return icon;
  }

  @Override
  @NotNull
  public Icon getBigIcon() {
    Icon icon = AllIcons.General.Balloon;
    return icon;
  }

  @Override
  protected ApplicationServerUrlMapping createDeployedFileUrlProvider() {
    return new CloudUrlMappingBase(this) {

      protected String doCreateUrl(@NotNull CommonModel serverConfig, @Nullable String deploymentLocation) {
        // Local configurations skip the cloud host and call the base createUrl with both extra
        // arguments null, so deploymentLocation is ignored.
        if (serverConfig.isLocal()) {
          return createUrl(serverConfig, null, null);
        }

        CBServerModel serverModel = (CBServerModel)serverConfig.getServerModel();
        CBPersistentData persistentData = (CBPersistentData)serverModel.getPersistentData();
        StringBuilder result = new StringBuilder();
        result.append("http://");
        if (deploymentLocation != null) {
          result.append(deploymentLocation).append(".");
        }
        if (persistentData != null) {
          result.append(persistentData.DOMAIN_PREFIX);
        }
        result.append(".cloudbees.net");

        return result.toString();
      }
    };
  }

  @Override
  public String createDeploymentName(DeploymentModel deploymentModel) {
    // Every underscore in the base name becomes a hyphen; for example, a base name my_app_1
    // becomes my-app-1.
    return super.createDeploymentName(deploymentModel).replace('_', '-');
  }

  @Override
  public boolean isDebugAllowed(boolean isLocal) {
    // Returns the local flag unchanged, so debugging is refused for every remote configuration.
    return isLocal;
  }

  public DeploymentModel createNewDeploymentModel(CommonModel commonModel, DeploymentSource deploymentSource) {
    return new CBDeploymentModel(commonModel, deploymentSource);
  }

  @Nullable
  public SettingsEditor<DeploymentModel> createAdditionalDeploymentSettingsEditor(CommonModel configuration, DeploymentSource source) {
    // Every deployment gets the container type editor, which hides its controls itself for local
    // configurations.
    return new CBDeploymentSettingsEditor(configuration, source);
  }

  @NotNull
  public ApplicationServerHelper getApplicationServerHelper() {
    if (myServerHelper == null) {
      myServerHelper = new CBServerHelper();
    }
    return myServerHelper;
  }

  public DeploymentProvider getDeploymentProvider(boolean local) {
    // The local flag is not used, and each call returns a new provider.
    return new CBDeploymentProvider();
  }
}
