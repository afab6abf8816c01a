/*
 * Edits the local JBoss server model of a run configuration. createEditor lays out five labeled
 * rows in a GridBagLayout; resetEditorFrom copies the model into the fields and applyEditorTo
 * writes them back. Both directions cast the common model's server model to JBossLocalModel, so
 * this editor works only with local JBoss configurations.
 */
package com.intellij.javaee.oss.jboss.server;

import com.intellij.javaee.oss.jboss.JBossBundle;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.options.SettingsEditor;

import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

import static com.intellij.javaee.oss.server.JavaeePersistentDataEditor.addRow;

/**
 * The Server tab of a local JBoss run configuration: the server configuration (AS 6 and older), the VM arguments, the home of the
 * JRE the server runs on and the management user and password.
 */
public class JBossLocalEditor extends SettingsEditor<CommonModel> {
  private final JTextField myServerField = new JTextField(20);
  private final JTextField myVmArgumentsField = new JTextField(40);
  private final JTextField myJreField = new JTextField(30);
  private final JTextField myUsernameField = new JTextField(20);
  private final JPasswordField myPasswordField = new JPasswordField(20);

  protected void resetEditorFrom(CommonModel commonModel) {
    JBossLocalModel model = (JBossLocalModel)commonModel.getServerModel();
    myServerField.setText(model.SERVER);
    myVmArgumentsField.setText(model.getVmArguments());
    // A model without a JRE shows an empty field, and applying it then passes the empty string to
    // setJreHome.
    myJreField.setText(model.getJre() == null ? "" : model.getJre().getHomePath());
    myUsernameField.setText(model.getUsername());
    myPasswordField.setText(model.getPassword());
  }

  protected void applyEditorTo(CommonModel commonModel) {
    JBossLocalModel model = (JBossLocalModel)commonModel.getServerModel();
    // Text fields are trimmed before storing, so surrounding blanks never reach the model.
    model.SERVER = myServerField.getText().trim();
    model.setVmArguments(myVmArgumentsField.getText().trim());
    model.setJreHome(myJreField.getText().trim());
    model.setUsername(myUsernameField.getText().trim());
    // The password comes back as a char array and is stored as typed, without trimming.
    model.setPassword(new String(myPasswordField.getPassword()));
  }

  @NotNull
  protected JComponent createEditor() {
    JPanel panel = new JPanel(new GridBagLayout());
    // Row indices 0 to 4 fix the vertical order. The user and password labels use the same
    // JBossEditor keys as the remote editor.
    addRow(panel, 0, new JLabel(JBossBundle.getText("JBossLocalEditor.server")), myServerField);
    addRow(panel, 1, new JLabel(JBossBundle.getText("JBossLocalEditor.vm.arguments")), myVmArgumentsField);
    addRow(panel, 2, new JLabel(JBossBundle.getText("JBossLocalEditor.jre")), myJreField);
    addRow(panel, 3, new JLabel(JBossBundle.getText("JBossEditor.username")), myUsernameField);
    addRow(panel, 4, new JLabel(JBossBundle.getText("JBossEditor.password")), myPasswordField);
    return panel;
  }
}
