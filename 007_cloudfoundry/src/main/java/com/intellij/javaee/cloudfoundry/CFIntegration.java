/*
 * Plugs one cloud server type into the IDE's application server framework by supplying its display
 * name, icons, URL mapping, deployment model, settings editor, deployment provider and server
 * helper. getInstance does not construct anything; it asks AppServerIntegrationsManager for the
 * registered instance of this class. Most factory methods build a new object on every call, but
 * the server helper is created once and then reused.
 */
package com.intellij.javaee.cloudfoundry;

import com.intellij.icons.AllIcons;
import com.intellij.javaee.appServerIntegrations.ApplicationServerHelper;
import com.intellij.javaee.appServerIntegrations.ApplicationServerUrlMapping;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentProvider;
import com.intellij.javaee.deployment.DeploymentSource;
import com.intellij.javaee.openapi.ex.AppServerIntegrationsManager;
import com.intellij.javaee.oss.cloud.server.CloudIntegration;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.options.SettingsEditor;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class CFIntegration extends CloudIntegration {

  /**
   * Stays null until getApplicationServerHelper first runs, and is reused after that.
   */
  private CFServerHelper myServerHelper;

  public static CFIntegration getInstance() {
    return AppServerIntegrationsManager.getInstance().getIntegration(CFIntegration.class);
  }

  @NotNull
  public String getName() {
    return CFBundle.getText("CFIntegration.name");
  }

  @NotNull
  public Icon getIcon() {
    return AllIcons.General.Balloon;
  }

  @Override
  @NotNull
  public Icon getBigIcon() {
    // Uses the same icon as getIcon, so small and large views look alike.
    return AllIcons.General.Balloon;
  }

  @Override
  protected ApplicationServerUrlMapping createDeployedFileUrlProvider() {
    return new CFUrlMapping();
  }

  public DeploymentModel createNewDeploymentModel(CommonModel commonModel, DeploymentSource source) {
    return new CFDeploymentModel(commonModel, source);
  }

  public SettingsEditor<DeploymentModel> createAdditionalDeploymentSettingsEditor(CommonModel commonModel, DeploymentSource source) {
    return new CFDeploymentSettingsEditor(commonModel, source);
  }

  /**
   * forFacet is ignored, so both cases get a new provider of the same kind on every call.
   */
  public DeploymentProvider getDeploymentProvider(boolean forFacet) {
    return new CFDeploymentProvider();
  }

  @NotNull
  public ApplicationServerHelper getApplicationServerHelper() {
    // Builds the helper only on the first call, so later calls return the same object.
    if (myServerHelper == null) {
      myServerHelper = new CFServerHelper();
    }
    return myServerHelper;
  }
}
