// Stand-in for the IDE host: copies single changed files into artifact outputs. Only the out-of-process build
// path uses it, which does not exist here.
package com.intellij.packaging.impl.ui.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.artifacts.Artifact;

import java.util.List;

public final class PackageFileWorker {
  private PackageFileWorker() {
  }

  public static void startPackagingFiles(Project project, List<VirtualFile> files, Artifact[] artifacts, Runnable onFinishedInAwt) {
    throw new UnsupportedOperationException("packaging single files needs the out-of-process build, which is not here");
  }
}
