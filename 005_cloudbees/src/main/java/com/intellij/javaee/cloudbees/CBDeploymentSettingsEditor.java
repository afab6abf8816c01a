/*
 * Edits the container type of one deployment through a combo box that lists every CBContainerType.
 * resetEditorFrom selects the model's current type, and applyEditorTo writes the selected item
 * back to the model. The factory given to the base creates a new CBDeploymentModel for the same
 * configuration and source. The label and the combo box are shown only for remote configurations,
 * although they still hold a value for local ones.
 */
package com.intellij.javaee.cloudbees;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentSource;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.Factory;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class CBDeploymentSettingsEditor extends SettingsEditor<DeploymentModel> {
  private JPanel myMainPanel;
  private JBLabel myContainerTypeLabel;
  private ComboBox myContainerTypeComboBox;

  public CBDeploymentSettingsEditor(CommonModel configuration, DeploymentSource source) {
    // The anonymous factory captures the constructor parameters, which works because they are
    // effectively final.
    super(new Factory<DeploymentModel>() {
      public DeploymentModel create() {
        return new CBDeploymentModel(configuration, source);
      }
    });
    // Has to run first, because the panel, label and combo box fields stay null until the form is
    // built.
    $$$setupUI$$$();

    // Hiding the controls keeps their items and selection, so applyEditorTo still writes a
    // container type for local configurations.
    boolean isRemote = !configuration.isLocal();
    myContainerTypeLabel.setVisible(isRemote);
    myContainerTypeComboBox.setVisible(isRemote);

    // Items are added in enum declaration order, and the first item added becomes the selection
    // until resetEditorFrom sets another.
    for (CBContainerType containerType : CBContainerType.values()) {
      myContainerTypeComboBox.addItem(containerType);
    }
  }

  @Override
  protected void resetEditorFrom(DeploymentModel deploymentModel) {
    // The cast assumes the model came from this editor's factory or from the integration, both of
    // which create CBDeploymentModel.
    myContainerTypeComboBox.setSelectedItem(((CBDeploymentModel)deploymentModel).getContainerType());
  }

  @Override
  protected void applyEditorTo(DeploymentModel deploymentModel) throws ConfigurationException {
    ((CBDeploymentModel)deploymentModel).setContainerType((CBContainerType)myContainerTypeComboBox.getSelectedItem());
  }

  @NotNull
  @Override
  protected JComponent createEditor() {
    // Returns the panel built in the constructor, so every call gets the same instance.
    return myMainPanel;
  }

  // Builds the form: a "ClickStack:" label with the container type combo box beside it
  private void $$$setupUI$$$() {
    myMainPanel = new JPanel();
    // A grid of two rows by two columns with zero insets; the two -1 values ask for the default
    // gaps.
    myMainPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    myContainerTypeLabel = new JBLabel();
    myContainerTypeLabel.setText("ClickStack:");
    myMainPanel.add(myContainerTypeLabel, new GridConstraints(0, 0, 1, 1, 0, 0, 0, 0, null, null, null));
    // The spacer in row 1 fills its cell vertically and takes the spare height, which keeps the
    // label and combo box at the top.
    myMainPanel.add(new Spacer(), new GridConstraints(1, 0, 1, 1, 0, 2, 1, 6, null, null, null));
    myContainerTypeComboBox = new ComboBox();
    // The combo box sits to the right of the label and fills its cell horizontally.
    myMainPanel.add(myContainerTypeComboBox, new GridConstraints(0, 1, 1, 1, 0, 1, 2, 0, null, null, null));
  }

  /**
   * Returns the same root panel as createEditor.
   */
  public JComponent $$$getRootComponent$$$() {
    return myMainPanel;
  }
}
