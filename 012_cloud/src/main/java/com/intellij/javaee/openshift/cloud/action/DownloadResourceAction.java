/*
 * Saves the selected application's resource descriptor to a JSON file the user picks, records the
 * file's path with DownloadedResourceManager and opens it in the editor. UploadResourceAction
 * later offers these recorded paths as upload candidates.
 */
package com.intellij.javaee.openshift.cloud.action;

import com.intellij.javaee.openshift.cloud.DownloadedResourceManager;
import com.intellij.javaee.openshift.cloud.OS3ApplicationRuntime;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.fileChooser.FileSaverDescriptor;
import com.intellij.openapi.fileChooser.FileSaverDialog;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileWrapper;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class DownloadResourceAction extends ResourceActionBase {
  private static final Logger LOG = Logger.getInstance(DownloadResourceAction.class);

  /**
   * Package-visible so that UploadResourceAction's file chooser filters on the same extension.
   */
  static final String JSON_EXTENSION = "json";

  @Override
  protected void doActionPerformed(@NotNull Project project, @NotNull OS3ApplicationRuntime<?> applicationRuntime) {
    FileSaverDescriptor fileSaverDescriptor = new FileSaverDescriptor("Save Resource Descriptor",
                                                                      "Select path to save resource descriptor",
                                                                      JSON_EXTENSION);
    FileSaverDialog saveDialog = FileChooserFactory.getInstance().createSaveFileDialog(fileSaverDescriptor, project);
    // The suggested name is the application name plus the extension, e.g. "frontend" becomes
    // "frontend.json"; a null wrapper means the dialog was cancelled.
    VirtualFileWrapper fileWrapper = saveDialog.save(null, applicationRuntime.getApplication().getName() + "." + JSON_EXTENSION);
    if (fileWrapper == null) {
      return;
    }
    final String descriptor = applicationRuntime.getApplication().getDescriptor();
    // Passing true creates the file if it does not exist yet; null means it could not be obtained,
    // and nothing is written.
    final VirtualFile file = fileWrapper.getVirtualFile(true);
    if (file == null) {
      return;
    }

    try {
      // Saving, recording and opening run in one write action that the caller waits for; if
      // saveText throws, the path is not recorded, the file is not opened, and the exception is
      // logged as an error.
      WriteAction.runAndWait(() -> {
        VfsUtil.saveText(file, descriptor);
        DownloadedResourceManager.getInstance(project).addPath(file.getPath());
        FileEditorManager.getInstance(project).openFile(file, true);
      });
    } catch (IOException e) {
      LOG.error(e);
    }
  }
}
