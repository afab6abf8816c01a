/*
 * Lets the user pick files using the chooser descriptor that the external-file provider builds,
 * and adds one deployment model to the panel per picked file. Each file becomes an external-file
 * deployment source built from a java.io.File.
 */
package com.intellij.javaee.deployment.ui.actions;

import com.intellij.javaee.deployment.ExternalFileDeploymentProvider;
import com.intellij.javaee.deployment.JavaeeDeploymentUtil;
import com.intellij.javaee.deployment.ui.DeploymentSettingsPanel;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

/**
 * The "External Source..." entry of the add popup: files the provider accepts, chosen on disk.
 */
public class AddExternalFileToDeployAction extends AnAction {
  private final DeploymentSettingsPanel myPanel;
  private final ExternalFileDeploymentProvider myProvider;

  public AddExternalFileToDeployAction(DeploymentSettingsPanel panel, ExternalFileDeploymentProvider provider) {
    super("External Source...", "Add a file to deploy", null);
    myPanel = panel;
    myProvider = provider;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    // No file is preselected (null); an empty result adds nothing.
    final VirtualFile[] files = FileChooser.chooseFiles(myProvider.createExternalFileChooserDescriptor(), myPanel.getProject(), null);
    for (VirtualFile file : files) {
      // Virtual file paths use '/' separators, and toSystemDependentName converts them for the
      // platform before the File is built; on Windows, C:/app/x.war becomes C:\app\x.war.
      myPanel.addDeploymentModel(JavaeeDeploymentUtil.getInstance().createExternalFileDeploymentSource(new File(FileUtil.toSystemDependentName(file.getPath()))));
    }
  }
}
