// Stand-in for the IDE host: told when the user edits a SettingsEditor.
package com.intellij.openapi.options;

public interface SettingsEditorListener<Settings> {
  void stateChanged(SettingsEditor<Settings> editor);
}
