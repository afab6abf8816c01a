// Stand-in for the IDE host: the public SSH key of a cloud account: the settings page's link uploads a chosen key
// file through a connection with the page's account settings; a failed deployment or server task whose message tells
// of a refused key gets the advice to upload one.
package com.intellij.remoteServer.util.ssh;

import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileTypeDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfiguration;
import com.intellij.remoteServer.runtime.deployment.DeploymentLogManager;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;
import com.intellij.remoteServer.util.CloudConfigurableBase;
import com.intellij.remoteServer.util.CloudConfigurationBase;
import com.intellij.remoteServer.util.CloudConnectionTask;
import com.intellij.remoteServer.util.CloudNotifier;
import com.intellij.remoteServer.util.ServerRuntimeException;
import com.intellij.ui.HyperlinkLabel;

import java.io.File;

public class SshKeyChecker {
  private static final String ADVICE = "Upload your public SSH key to the account";

  public void setupUploadLabel(HyperlinkLabel label, CloudConfigurableBase<?> configurable, CloudConfigurationBase<?> configuration,
                               ServerType<?> cloudType) {
    label.setHyperlinkText("Upload Public SSH Key");
    label.addHyperlinkListener(e -> {
      VirtualFile[] files = FileChooser.chooseFiles(new FileTypeDescriptor("Public SSH Key", "pub"), null, null);
      if (files.length > 0) uploadKey(configurable, new File(files[0].getPath()));
    });
  }

  private static <C extends CloudConfigurationBase<C>> void uploadKey(CloudConfigurableBase<C> configurable, File key) {
    new CloudConnectionTask<Object, C, DeploymentConfiguration, ServerRuntimeInstance<DeploymentConfiguration>>(null, "Uploading SSH key",
                                                                                                                configurable.createTempServer()) {
      protected Object run(ServerRuntimeInstance<DeploymentConfiguration> serverRuntime) throws ServerRuntimeException {
        ((SshKeyAwareServerRuntime)serverRuntime).addSshKey(key);
        return key;
      }
    }.performAsync();
  }

  public void checkDeploymentError(String message, SshKeyAwareServerRuntime serverRuntime, DeploymentLogManager logManager,
                                   DeploymentTask<?> task) {
    if (isKeyRefused(message)) logManager.getMainLoggingHandler().print(message + "\n" + ADVICE + "\n");
  }

  public void checkServerError(String message, CloudNotifier notifier, Project project, CloudConnectionTask<?, ?, ?, ?> task) {
    notifier.showMessage(isKeyRefused(message) ? message + "\n" + ADVICE : message, MessageType.ERROR);
  }

  private static boolean isKeyRefused(String message) {
    return message != null && (message.contains("Auth fail") || message.contains("publickey"));
  }
}
