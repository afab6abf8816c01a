/*
 * Wraps the extra settings editor that a deployment provider offers for one deployment source in a
 * panel. The panel stays empty when the provider returns no editor. Callers show getMainPanel,
 * fill the editor from a model with loadFrom and write it back with applyTo; both calls do nothing
 * without an editor. The editor is registered as a child of this panel, so disposing the panel
 * through Disposer disposes the editor as well.
 */
package com.intellij.javaee.deployment.ui;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentProvider;
import com.intellij.javaee.run.configuration.CommonStrategy;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.util.Disposer;
import org.jetbrains.annotations.NotNull;

import javax.swing.JPanel;
import java.awt.BorderLayout;

/**
 * The settings card of one deployment: the provider's editor for it, or an empty card when the provider has none.
 */
public class DeploymentModelSettingsPanel implements Disposable {
  private final JPanel myMainPanel = new JPanel(new BorderLayout());
  private final SettingsEditor<DeploymentModel> myEditor;

  public DeploymentModelSettingsPanel(@NotNull DeploymentModel model, @NotNull CommonStrategy commonStrategy,
                                      @NotNull DeploymentProvider deploymentProvider) {
    // The editor is built from the model's deployment source alone; the model's settings are read
    // only later, by loadFrom.
    myEditor = deploymentProvider.createAdditionalDeploymentSettingsEditor(commonStrategy, model.getDeploymentSource());
    if (myEditor != null) {
      Disposer.register(this, myEditor);
      myMainPanel.add(myEditor.getComponent(), BorderLayout.CENTER);
    }
  }

  public JPanel getMainPanel() {
    return myMainPanel;
  }

  public void loadFrom(@NotNull DeploymentModel model) {
    if (myEditor != null) {
      myEditor.resetFrom(model);
    }
  }

  /**
   * Any ConfigurationException from the editor propagates, so invalid input stops the caller's
   * apply.
   */
  public void applyTo(@NotNull DeploymentModel model) throws ConfigurationException {
    if (myEditor != null) {
      myEditor.applyTo(model);
    }
  }

  @Override
  public void dispose() {
  }
}
