package com.intellij.javaee.oss.jboss.server;

import com.intellij.javaee.oss.jboss.JBossBundle;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.options.SettingsEditor;

import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

import static com.intellij.javaee.oss.server.JavaeePersistentDataEditor.addRow;

/**
 * The Server tab of a local JBoss run configuration: the server configuration (AS 6 and older) and the VM arguments.
 */
public class JBossLocalEditor extends SettingsEditor<CommonModel> {
  private final JTextField myServerField = new JTextField(20);
  private final JTextField myVmArgumentsField = new JTextField(40);

  protected void resetEditorFrom(CommonModel commonModel) {
    JBossLocalModel model = (JBossLocalModel)commonModel.getServerModel();
    myServerField.setText(model.SERVER);
    myVmArgumentsField.setText(model.getVmArguments());
  }

  protected void applyEditorTo(CommonModel commonModel) {
    JBossLocalModel model = (JBossLocalModel)commonModel.getServerModel();
    model.SERVER = myServerField.getText().trim();
    model.setVmArguments(myVmArgumentsField.getText().trim());
  }

  @NotNull
  protected JComponent createEditor() {
    JPanel panel = new JPanel(new GridBagLayout());
    addRow(panel, 0, new JLabel(JBossBundle.getText("JBossLocalEditor.server")), myServerField);
    addRow(panel, 1, new JLabel(JBossBundle.getText("JBossLocalEditor.vm.arguments")), myVmArgumentsField);
    return panel;
  }
}
