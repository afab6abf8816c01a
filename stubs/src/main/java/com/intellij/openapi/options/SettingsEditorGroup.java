// Stand-in for the IDE host: named settings editors shown as tabs, reset and applied together.
package com.intellij.openapi.options;

import com.intellij.openapi.util.Disposer;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import java.util.ArrayList;
import java.util.AbstractMap;
import java.util.List;
import java.util.Map;

/**
 * Builds its tabs, resets and applies its editors in the order they were added, and registers each
 * one to be disposed with the group.
 */
public class SettingsEditorGroup<T> extends SettingsEditor<T> {
  private final List<Map.Entry<String, SettingsEditor<T>>> myEditors = new ArrayList<>();

  public void addEditor(String name, SettingsEditor<T> editor) {
    Disposer.register(this, editor);
    myEditors.add(new AbstractMap.SimpleImmutableEntry<>(name, editor));
  }

  public List<Map.Entry<String, SettingsEditor<T>>> getEditors() {
    return myEditors;
  }

  @Override
  protected void resetEditorFrom(T t) {
    for (Map.Entry<String, SettingsEditor<T>> entry : myEditors) {
      entry.getValue().resetFrom(t);
    }
  }

  @Override
  protected void applyEditorTo(T t) throws ConfigurationException {
    for (Map.Entry<String, SettingsEditor<T>> entry : myEditors) {
      entry.getValue().applyTo(t);
    }
  }

  @Override
  protected JComponent createEditor() {
    JTabbedPane tabs = new JTabbedPane();
    for (Map.Entry<String, SettingsEditor<T>> entry : myEditors) {
      tabs.addTab(entry.getKey(), entry.getValue().getComponent());
    }
    return tabs;
  }
}
