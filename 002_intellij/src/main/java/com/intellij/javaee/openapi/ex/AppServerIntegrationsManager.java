/*
 * Application service that reads the registered server integrations from their extension point on
 * each call and finds one by presentable name or by implementation class.
 */
package com.intellij.javaee.openapi.ex;

import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.openapi.components.ServiceManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The application-server integrations registered in plugin.xml (extension point com.intellij.javaee.appServerIntegration).
 */
public class AppServerIntegrationsManager {
  public static AppServerIntegrationsManager getInstance() {
    return ServiceManager.getService(AppServerIntegrationsManager.class);
  }

  @NotNull
  public AppServerIntegration[] getAllIntegrations() {
    return AppServerIntegration.EP_NAME.getExtensions();
  }

  @Nullable
  public AppServerIntegration findIntegrationByName(String name) {
    // Linear scan returning the first integration whose presentable name equals the argument
    // exactly, case included; a null argument matches none.
    for (AppServerIntegration integration : getAllIntegrations()) {
      if (integration.getPresentableName().equals(name)) {
        return integration;
      }
    }
    return null;
  }

  @Nullable
  public <T extends AppServerIntegration> T getIntegration(@NotNull Class<T> integrationClass) {
    return AppServerIntegration.EP_NAME.findExtension(integrationClass);
  }
}
