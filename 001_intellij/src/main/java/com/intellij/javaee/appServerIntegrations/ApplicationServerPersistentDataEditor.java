package com.intellij.javaee.appServerIntegrations;

import com.intellij.openapi.options.SettingsEditor;

/**
 * Edits the settings of one server installation on the server's page of the Application Servers settings.
 */
public abstract class ApplicationServerPersistentDataEditor<Data extends ApplicationServerPersistentData> extends SettingsEditor<Data> {
  /**
   * Copies the fields into the settings; whether they are valid is the settings' own check.
   */
  @Override
  protected abstract void applyEditorTo(Data data);
}
