/*
 * Edits a deployment's ClickStack through a combo box listing every CBContainerType in declaration
 * order. Reset selects the configuration's value, and apply stores the selection back.
 */
package com.intellij.javaee.cloudbees.cloud;

import com.intellij.javaee.cloudbees.CBContainerType;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.ui.ComboBox;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Edits the ClickStack of a deployment to a CloudBees account.
 */
public class CBDeploymentEditor extends SettingsEditor<CBDeploymentConfiguration> {
  private final ComboBox<CBContainerType> myContainerTypeComboBox = new ComboBox<>();

  public CBDeploymentEditor() {
    for (CBContainerType containerType : CBContainerType.values()) {
      // Items are shown through CBContainerType.toString, which gives the presentable names such
      // as "Tomcat 7".
      myContainerTypeComboBox.addItem(containerType);
    }
  }

  @Override
  protected void resetEditorFrom(CBDeploymentConfiguration configuration) {
    myContainerTypeComboBox.setSelectedItem(configuration.getContainerType());
  }

  @Override
  protected void applyEditorTo(CBDeploymentConfiguration configuration) {
    // The combo holds only CBContainerType items, so the cast holds; with nothing selected, null
    // would be stored.
    configuration.setContainerType((CBContainerType)myContainerTypeComboBox.getSelectedItem());
  }

  @Override
  protected JComponent createEditor() {
    JPanel panel = new JPanel();
    panel.add(new JLabel("ClickStack:"));
    panel.add(myContainerTypeComboBox);
    return panel;
  }
}
