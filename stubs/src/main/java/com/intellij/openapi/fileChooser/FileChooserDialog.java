// Stand-in for the IDE host: a dialog choosing files; none when cancelled.
package com.intellij.openapi.fileChooser;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface FileChooserDialog {
  VirtualFile[] choose(Project project, VirtualFile... toSelect);
}
