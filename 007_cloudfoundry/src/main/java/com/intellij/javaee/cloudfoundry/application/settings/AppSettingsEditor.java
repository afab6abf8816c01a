/*
 * Swing form for the memory and instance count of a Cloud Foundry application. init fills the
 * memory list from the allowed range, resetEditorFrom copies stored settings into the controls,
 * and applyEditorTo writes them back. A stored memory value can only be selected once init has
 * added it to the list. A "<Default>" memory entry and an empty instances field both stand for
 * null. The constructor builds the layout, and createEditor hands out that same panel.
 */
package com.intellij.javaee.cloudfoundry.application.settings;

import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettings;
import com.intellij.javaee.cloudfoundry.agent.settings.CFAppSettingsRange;
import com.intellij.javaee.oss.cloud.server.config.CloudConfigEditor;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

public class AppSettingsEditor extends CloudConfigEditor<CFAppSettings, CFAppSettingsRange> {

  /**
   * Sentinel entry listed first for memory; it maps to a null memory in both directions.
   */
  private static final String DEFAULT_MEMORY_ITEM = "<Default>";

  private JComboBox myMemoryComboBox;
  private JTextField myInstancesTextField;
  private JPanel myMainPanel;

  public AppSettingsEditor() {
    $$$setupUI$$$();
  }

  @Override
  public void init(Project project, CFAppSettingsRange configDomain) {
    // Remember the current choice before clearing, so a refilled list keeps it; for example 512
    // stays selected if 512 is still among the new choices.
    final Object memory = myMemoryComboBox.getSelectedItem();
    myMemoryComboBox.removeAllItems();
    myMemoryComboBox.addItem(DEFAULT_MEMORY_ITEM);
    for (int memoryChoice : configDomain.getMemoryChoices()) {
      myMemoryComboBox.addItem(memoryChoice);
    }
    // The box is not editable, so a remembered value missing from the new choices is ignored and
    // the selection stays on the first item added, "<Default>".
    myMemoryComboBox.setSelectedItem(memory == null ? DEFAULT_MEMORY_ITEM : memory);
  }

  @Override
  protected void resetEditorFrom(CFAppSettings s) {
    final Integer memory = s.getMemory();
    myMemoryComboBox.setSelectedItem(memory == null ? DEFAULT_MEMORY_ITEM : memory);
    final Integer instances = s.getInstances();
    myInstancesTextField.setText(instances == null ? "" : String.valueOf(instances));
  }

  @Override
  protected void applyEditorTo(CFAppSettings s) throws ConfigurationException {
    final Object memory = myMemoryComboBox.getSelectedItem();
    // Choices were added as boxed Integers, so any selection other than the sentinel casts back to
    // the chosen value.
    s.setMemory(DEFAULT_MEMORY_ITEM.equals(memory) ? null : (Integer)memory);
    final String instancesText = myInstancesTextField.getText();
    try {
      // Blank or whitespace-only text sets null; otherwise the whole text must parse, e.g. "3"
      // gives 3, while " 3" fails because parseInt does not trim.
      s.setInstances(StringUtil.isEmptyOrSpaces(instancesText) ? null : Integer.valueOf(Integer.parseInt(instancesText)));
    }
    catch (NumberFormatException e) {
      // Memory has already been written to s at this point; only the instance count is left unset
      // when this is thrown.
      throw new ConfigurationException("Instances should be a valid number or left empty");
    }
  }

  @Override
  @NotNull
  protected JComponent createEditor() {
    return myMainPanel;
  }

  // Builds the form layout
  private void $$$setupUI$$$() {
    JPanel panel = new JPanel();
    myMainPanel = panel;
    // Three rows by two columns: a memory row, an instances row, then a spacer row that takes the
    // spare height.
    panel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    JLabel memoryLabel = new JBLabel();
    memoryLabel.setText("Memory:");
    panel.add(memoryLabel, new GridConstraints(0, 0, 1, 1, 0, 1, 0, 0, null, null, null));
    panel.add(new Spacer(), new GridConstraints(2, 0, 1, 1, 0, 2, 1, 6, null, null, null));
    JComboBox memoryComboBox = new JComboBox<>();
    myMemoryComboBox = memoryComboBox;
    panel.add(memoryComboBox, new GridConstraints(0, 1, 1, 1, 8, 1, 2, 0, null, null, null));
    JLabel instancesLabel = new JBLabel();
    instancesLabel.setText("Instances:");
    panel.add(instancesLabel, new GridConstraints(1, 0, 1, 1, 0, 1, 0, 0, null, null, null));
    JTextField instancesTextField = new JTextField();
    myInstancesTextField = instancesTextField;
    panel.add(instancesTextField, new GridConstraints(1, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
  }

  public JComponent $$$getRootComponent$$$() {
    return myMainPanel;
  }
}
