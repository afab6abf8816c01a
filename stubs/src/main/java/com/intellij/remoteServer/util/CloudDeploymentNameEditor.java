// Stand-in for the IDE host: edits the application name of a deployment: a check box for a custom name and its field.
package com.intellij.remoteServer.util;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.util.Factory;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CloudDeploymentNameEditor<T extends CloudDeploymentNameConfiguration<T>> extends SettingsEditor<T> {
  private final JCheckBox myCustomNameCheckBox;
  private final JTextField myNameField = new JTextField();

  public CloudDeploymentNameEditor(Factory<T> configurationFactory, String customNameLabel) {
    myCustomNameCheckBox = new JCheckBox(customNameLabel);
    myCustomNameCheckBox.addActionListener(e -> myNameField.setEnabled(myCustomNameCheckBox.isSelected()));
  }

  public JCheckBox getCustomNameCheckBox() {
    return myCustomNameCheckBox;
  }

  public JTextField getNameField() {
    return myNameField;
  }

  public void resetEditorFrom(T configuration) {
    myCustomNameCheckBox.setSelected(!configuration.isDefaultDeploymentName());
    myNameField.setText(configuration.getDeploymentName());
    myNameField.setEnabled(myCustomNameCheckBox.isSelected());
  }

  public void applyEditorTo(T configuration) {
    configuration.setDefaultDeploymentName(!myCustomNameCheckBox.isSelected());
    configuration.setDeploymentName(myNameField.getText());
  }

  protected JComponent createEditor() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.add(myCustomNameCheckBox);
    panel.add(myNameField);
    return panel;
  }
}
