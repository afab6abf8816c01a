/*
 * Edits the server part of a Jetty run configuration. The common-model methods cast its server
 * model to M and delegate to the typed overloads, which a subclass extends with its own fields.
 */
package com.intellij.javaee.oss.jetty.server;

import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.ui.PortField;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * The Server tab of a Jetty run configuration: edits the configuration's Jetty model, whose server (JMX) port is shown
 * in the subclass's port field.
 */
public abstract class JettyRunSettingsEditor<M extends JettyServerModel<?>> extends SettingsEditor<CommonModel> {

  @NotNull
  protected abstract JComponent getEditor();

  protected abstract PortField getPortField();

  @SuppressWarnings("unchecked")
  protected final void resetEditorFrom(CommonModel commonModel) {
    // Assumes the common model's server model is an M.
    resetEditorFrom((M)commonModel.getServerModel());
  }

  @SuppressWarnings("unchecked")
  protected final void applyEditorTo(CommonModel commonModel) throws ConfigurationException {
    applyEditorTo((M)commonModel.getServerModel());
  }

  /**
   * An override that skips this leaves the port field unchanged.
   */
  protected void resetEditorFrom(M model) {
    getPortField().setNumber(model.getServerPort());
  }

  /**
   * An override that skips this leaves the model's port unchanged.
   */
  protected void applyEditorTo(M model) throws ConfigurationException {
    model.setServerPort(getPortField().getNumber());
  }

  @NotNull
  protected JComponent createEditor() {
    return getEditor();
  }
}
