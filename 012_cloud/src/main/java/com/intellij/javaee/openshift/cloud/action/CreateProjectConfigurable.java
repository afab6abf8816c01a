/*
 * Dialog page for a new project. It has three text fields, and apply copies them into the shared
 * project request once a name is given.
 */
package com.intellij.javaee.openshift.cloud.action;

import com.intellij.javaee.openshift.agent.cloud.os3.OS3ProjectRequestConfigImpl;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The new-project dialog: name, display name and description of the project request.
 */
public class CreateProjectConfigurable implements Configurable {
  private final OS3ProjectRequestConfigImpl myConfig;
  final JTextField myNameField = new JTextField();
  final JTextField myDisplayNameField = new JTextField();
  final JTextField myDescriptionField = new JTextField();

  public CreateProjectConfigurable(OS3ProjectRequestConfigImpl config) {
    myConfig = config;
  }

  @Override
  public String getDisplayName() {
    return "Create Project";
  }

  @Override
  public JComponent createComponent() {
    JPanel panel = new JPanel(new GridLayout(3, 2));
    panel.add(new JLabel("Name:"));
    panel.add(myNameField);
    panel.add(new JLabel("Display name:"));
    panel.add(myDisplayNameField);
    panel.add(new JLabel("Description:"));
    panel.add(myDescriptionField);
    return panel;
  }

  @Override
  public boolean isModified() {
    // Compares each field with the request; with a fresh request every value is empty, so an
    // untouched dialog is not modified.
    return !myNameField.getText().equals(myConfig.getName()) || !myDisplayNameField.getText().equals(myConfig.getDisplayName()) ||
           !myDescriptionField.getText().equals(myConfig.getDescription());
  }

  @Override
  public void apply() throws ConfigurationException {
    // Checked before any setter runs, so a missing name leaves the request untouched; the display
    // name and description may stay empty.
    if (myNameField.getText().isEmpty()) throw new ConfigurationException("Project name required");
    myConfig.setName(myNameField.getText());
    myConfig.setDisplayName(myDisplayNameField.getText());
    myConfig.setDescription(myDescriptionField.getText());
  }
}
