/*
 * Deletes the selected application's resource after a yes/no warning dialog that names the
 * application; ResourceActionBase supplies the project and the runtime.
 */
package com.intellij.javaee.openshift.cloud.action;

import com.intellij.javaee.openshift.cloud.OS3ApplicationRuntime;
import com.intellij.javaee.openshift.cloud.OSBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

import org.jetbrains.annotations.NotNull;

public class DeleteResourceAction extends ResourceActionBase {

  @Override
  protected void doActionPerformed(@NotNull Project project, @NotNull OS3ApplicationRuntime<?> applicationRuntime) {
    final int option = Messages.showYesNoDialog(project,
                                                OSBundle.getText("OS3.action.deleteResource.confirmation",
                                                                 applicationRuntime.getApplicationName()),
                                                "Delete Resource", Messages.getWarningIcon());
    // Only an explicit Yes deletes; No or closing the dialog leaves the resource in place.
    if (option == Messages.YES) {
      applicationRuntime.delete();
    }
  }
}
