// Stand-in for the IDE host: lets the user choose files in a Swing file dialog.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JFileChooser;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileChooser {
  private FileChooser() {
  }

  /** The chosen files the descriptor accepts; none when the dialog is cancelled. */
  public static VirtualFile[] chooseFiles(FileChooserDescriptor descriptor, Project project, VirtualFile toSelect) {
    VirtualFile start = toSelect != null ? toSelect : descriptor.getRoots().isEmpty() ? null : descriptor.getRoots().get(0);
    JFileChooser chooser = new JFileChooser(start != null ? new File(start.getPath()) : null);
    chooser.setDialogTitle(descriptor.getTitle());
    chooser.setMultiSelectionEnabled(true);
    List<VirtualFile> result = new ArrayList<>();
    if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
      for (File file : chooser.getSelectedFiles()) {
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(file);
        if (descriptor.isFileSelectable(virtualFile)) result.add(virtualFile);
      }
    }
    return result.toArray(new VirtualFile[0]);
  }
}
