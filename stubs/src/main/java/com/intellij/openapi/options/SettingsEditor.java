// Stand-in for the IDE host: an editor of settings of type Settings; builds its component once, tells listeners of edits.
package com.intellij.openapi.options;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Factory;

import javax.swing.JComponent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class SettingsEditor<Settings> implements Disposable {
  private final List<SettingsEditorListener<Settings>> myListeners = new CopyOnWriteArrayList<>();
  private JComponent myComponent;
  private boolean myComponentCreated;

  public SettingsEditor() {
  }

  /** @param settingsFactory creates empty settings, for the host's snapshots of the edited ones (none here) */
  public SettingsEditor(Factory<Settings> settingsFactory) {
  }

  protected abstract void resetEditorFrom(Settings s);

  protected abstract void applyEditorTo(Settings s) throws ConfigurationException;

  protected abstract JComponent createEditor();

  protected void disposeEditor() {
  }

  public final void resetFrom(Settings s) {
    resetEditorFrom(s);
  }

  public final void applyTo(Settings s) throws ConfigurationException {
    applyEditorTo(s);
  }

  public final JComponent getComponent() {
    if (!myComponentCreated) {
      myComponent = createEditor();
      myComponentCreated = true;
    }
    return myComponent;
  }

  @Override
  public final void dispose() {
    disposeEditor();
  }

  public void addSettingsEditorListener(SettingsEditorListener<Settings> listener) {
    myListeners.add(listener);
  }

  protected final void fireEditorStateChanged() {
    for (SettingsEditorListener<Settings> listener : myListeners) {
      listener.stateChanged(this);
    }
  }
}
