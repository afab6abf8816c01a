/*
 * Edits the remote JBoss server model. resetEditorFrom fills a port field, two staging-folder
 * fields and the credentials from JBossRemoteModel, and applyEditorTo stores them back in the same
 * order. The two staging fields are the paths of one shared folder, as seen from this machine and
 * from the server.
 */
package com.intellij.javaee.oss.jboss.server;

import com.intellij.javaee.oss.jboss.JBossBundle;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.ui.PortField;

import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

import static com.intellij.javaee.oss.server.JavaeePersistentDataEditor.addRow;

/**
 * The Server tab of a remote JBoss run configuration: the management port, user and password and the staging folder as seen here
 * and there.
 */
public class JBossRemoteEditor extends SettingsEditor<CommonModel> {
  private final PortField myPortField = new PortField();
  private final JTextField myLocalStagingField = new JTextField(30);
  private final JTextField myRemoteStagingField = new JTextField(30);
  private final JTextField myUsernameField = new JTextField(20);
  private final JPasswordField myPasswordField = new JPasswordField(20);

  protected void resetEditorFrom(CommonModel commonModel) {
    JBossRemoteModel model = (JBossRemoteModel)commonModel.getServerModel();
    // A newly created model holds 9990, which its constructor sets as the management port.
    myPortField.setNumber(model.getServerPort());
    myLocalStagingField.setText(model.LOCAL_STAGING_DIR);
    myRemoteStagingField.setText(model.REMOTE_STAGING_DIR);
    myUsernameField.setText(model.getUsername());
    myPasswordField.setText(model.getPassword());
  }

  protected void applyEditorTo(CommonModel commonModel) {
    JBossRemoteModel model = (JBossRemoteModel)commonModel.getServerModel();
    model.setServerPort(myPortField.getNumber());
    // Staging paths are trimmed. JBossRemoteModel sends the local path unchanged when either
    // staging field is left empty.
    model.LOCAL_STAGING_DIR = myLocalStagingField.getText().trim();
    model.REMOTE_STAGING_DIR = myRemoteStagingField.getText().trim();
    model.setUsername(myUsernameField.getText().trim());
    // The password is kept untrimmed, unlike the text fields.
    model.setPassword(new String(myPasswordField.getPassword()));
  }

  @NotNull
  protected JComponent createEditor() {
    JPanel panel = new JPanel(new GridBagLayout());
    // Same five-row layout as the local editor, with the port and the two staging folders in place
    // of the server configuration, VM arguments and JRE.
    addRow(panel, 0, new JLabel(JBossBundle.getText("JBossRemoteEditor.port")), myPortField);
    addRow(panel, 1, new JLabel(JBossBundle.getText("JBossRemoteEditor.staging.local")), myLocalStagingField);
    addRow(panel, 2, new JLabel(JBossBundle.getText("JBossRemoteEditor.staging.remote")), myRemoteStagingField);
    addRow(panel, 3, new JLabel(JBossBundle.getText("JBossEditor.username")), myUsernameField);
    addRow(panel, 4, new JLabel(JBossBundle.getText("JBossEditor.password")), myPasswordField);
    return panel;
  }
}
