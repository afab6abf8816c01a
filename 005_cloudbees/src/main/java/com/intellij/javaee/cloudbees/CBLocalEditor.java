/*
 * Edits the HTTP and JNDI ports of a local CloudBees run configuration. Reset copies them from the
 * CBLocalModel into two port fields, apply writes the fields back, and the panel shows them in two
 * labeled rows.
 */
package com.intellij.javaee.cloudbees;

import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.ui.PortField;

import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

import static com.intellij.javaee.oss.server.JavaeePersistentDataEditor.addRow;

/**
 * The Server tab of a local CloudBees run configuration: the ports the local server listens on.
 */
public class CBLocalEditor extends SettingsEditor<CommonModel> {
  private final PortField myHttpPortField = new PortField();
  private final PortField myJndiPortField = new PortField();

  protected void resetEditorFrom(CommonModel commonModel) {
    // The server model must be a CBLocalModel, or this cast, like the one in applyEditorTo,
    // throws.
    CBLocalModel model = (CBLocalModel)commonModel.getServerModel();
    myHttpPortField.setNumber(model.HTTP_PORT_X);
    myJndiPortField.setNumber(model.JNDI_PORT);
  }

  protected void applyEditorTo(CommonModel commonModel) {
    CBLocalModel model = (CBLocalModel)commonModel.getServerModel();
    model.HTTP_PORT_X = myHttpPortField.getNumber();
    model.JNDI_PORT = myJndiPortField.getNumber();
  }

  @NotNull
  protected JComponent createEditor() {
    JPanel panel = new JPanel(new GridBagLayout());
    // Rows 0 and 1 fix the order, HTTP first; the local run test finds the fields in that order.
    addRow(panel, 0, new JLabel(CBBundle.getText("CBLocalEditor.http.port")), myHttpPortField);
    addRow(panel, 1, new JLabel(CBBundle.getText("CBLocalEditor.jndi.port")), myJndiPortField);
    return panel;
  }
}
