/*
 * Provides the settings page that lists application servers, built around a single
 * AppServerDKsEditor. The editor is created in createComponent, and isModified, apply, reset and
 * getSelectedApplicationServer all delegate to it. The public constructor covers every registered
 * integration, while createConfigurable limits the page to one integration and preselects a
 * server.
 */
package com.intellij.j2ee.appServerIntegrations;

import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServerIntegrations.ApplicationServer;
import com.intellij.javaee.openapi.ex.AppServerIntegrationsManager;
import com.intellij.openapi.options.BaseConfigurable;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;

import javax.swing.JComponent;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApplicationServersConfigurable extends BaseConfigurable implements SearchableConfigurable, Configurable.NoScroll {

  private AppServerDKsEditor myAppServerDKsEditor;
  @Nullable private AppServerIntegration[] myIntegrations;
  private final ApplicationServer mySelected;

  /**
   * Reached only through createConfigurable; fixing myIntegrations to one element stops
   * createComponent from loading all integrations.
   */
  private ApplicationServersConfigurable(@Nullable ApplicationServer app, @NotNull AppServerIntegration integration) {
    myIntegrations = new AppServerIntegration[] { integration };
    mySelected = app;
  }

  /**
   * Leaves myIntegrations null, so the first createComponent call fills it with every integration
   * from AppServerIntegrationsManager.
   */
  public ApplicationServersConfigurable() {
    mySelected = null;
  }

  public String getDisplayName() {
    return J2EEBundle.message("application.servers.configurable.display.name");
  }

  public String getHelpTopic() {
    return "preferences.applicationServers";
  }

  public JComponent createComponent() {
    // The lookup is lazy and happens once, so later calls reuse the same array even if
    // integrations change.
    if (myIntegrations == null) {
      myIntegrations = AppServerIntegrationsManager.getInstance().getAllIntegrations();
    }
    myAppServerDKsEditor = new AppServerDKsEditor(myIntegrations, mySelected);
    return myAppServerDKsEditor.getComponent();
  }

  /**
   * Requires createComponent to have run, because the editor field is only assigned there; the
   * same holds for apply and reset.
   */
  public boolean isModified() {
    return myAppServerDKsEditor.isModified();
  }

  public void disposeUIResources() {
    if (myAppServerDKsEditor != null) {
      myAppServerDKsEditor.disposeUIResources();
    }
  }

  public void apply() throws ConfigurationException {
    myAppServerDKsEditor.apply();
  }

  public void reset() {
    myAppServerDKsEditor.reset();
  }

  @NonNls
  public String getDimensionServiceKey() {
    return "#com.intellij.j2ee.appServerIntegrations.ApplicationServersConfigurable";
  }

  public ApplicationServer getSelectedApplicationServer() {
    // Returns null until createComponent has built the editor, unlike the methods above.
    if (myAppServerDKsEditor == null) return null;

    return myAppServerDKsEditor.getSelectedAppliactionServer();
  }

  @NotNull
  public String getId() {
    // The id and the help topic share one string, so changing getHelpTopic also changes the id.
    return getHelpTopic();
  }

  @Nullable
  public Runnable enableSearch(String option) {
    return null;
  }

  public static ApplicationServersConfigurable createConfigurable(@NotNull AppServerIntegration integration,
                                                                  @Nullable ApplicationServer selectedItem) {
    return new ApplicationServersConfigurable(selectedItem, integration);
  }

}
