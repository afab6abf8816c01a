package com.intellij.javaee.openshift.cloud;

import com.intellij.javaee.openshift.agent.cloud.os3.OS3Template;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.util.CloudConnectionTask;
import com.intellij.remoteServer.util.ServerRuntimeException;

import java.awt.GridLayout;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The settings of a v3 deployment: the template it creates, one of the server's templates (loaded from the server) for
 * the server-template source, or the template file's own name for a local template.
 */
public class OS3DeploymentEditor extends SettingsEditor<OSDeploymentConfiguration> {
  private final File myFile;
  final ComboBox<String> myTemplateComboBox = new ComboBox<>();

  public OS3DeploymentEditor(DeploymentSource source, RemoteServer<OSCloudConfiguration> server) {
    myFile = source.getFile();
    myTemplateComboBox.setEditable(true);
    myTemplateComboBox.setEnabled(myFile == null);
    if (myFile != null) return;
    new CloudConnectionTask<List<OS3Template>, OSCloudConfiguration, OSDeploymentConfiguration, OS3ServerRuntimeInstance>(null, "Loading templates", server) {
      @Override
      protected List<OS3Template> run(OS3ServerRuntimeInstance serverRuntime) throws ServerRuntimeException {
        return serverRuntime.getServerTemplates();
      }

      @Override
      protected void postPerform(List<OS3Template> templates) {
        for (OS3Template template : templates) {
          myTemplateComboBox.addItem(template.getName());
        }
      }
    }.performAsync();
  }

  @Override
  protected void resetEditorFrom(OSDeploymentConfiguration configuration) {
    // Without a name yet, the combo keeps the server's first template, whether it was loaded before or after the reset.
    String name = myFile != null ? FileUtil.getNameWithoutExtension(myFile) : configuration.getTemplateName();
    if (name != null) myTemplateComboBox.setSelectedItem(name);
  }

  @Override
  protected void applyEditorTo(OSDeploymentConfiguration configuration) {
    configuration.setTemplateName((String)myTemplateComboBox.getSelectedItem());
  }

  @Override
  protected JComponent createEditor() {
    JPanel panel = new JPanel(new GridLayout(1, 2));
    panel.add(new JLabel("Template:"));
    panel.add(myTemplateComboBox);
    return panel;
  }
}
