// Stand-in for the IDE host: the editors of a project: the files opened, none of them selected.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class FileEditorManager {
  private static final FileEditorManager ourInstance = new FileEditorManager();

  public static FileEditorManager getInstance(Project project) {
    return ourInstance;
  }

  private final java.util.List<VirtualFile> myOpenFiles = new java.util.concurrent.CopyOnWriteArrayList<>();

  public void openFile(VirtualFile file, boolean focusEditor) {
    myOpenFiles.add(file);
  }

  public java.util.List<VirtualFile> getOpenFiles() {
    return myOpenFiles;
  }

  public VirtualFile[] getSelectedFiles() {
    return new VirtualFile[0];
  }
}
