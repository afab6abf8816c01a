// Stand-in for the IDE host: the editors of a project. No editor is open here.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class FileEditorManager {
  private static final FileEditorManager ourInstance = new FileEditorManager();

  public static FileEditorManager getInstance(Project project) {
    return ourInstance;
  }

  public VirtualFile[] getSelectedFiles() {
    return new VirtualFile[0];
  }
}
