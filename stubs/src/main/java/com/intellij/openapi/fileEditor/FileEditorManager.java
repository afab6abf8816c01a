// Stand-in for the IDE host: the editors of a project: the files opened, none of them selected.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class FileEditorManager {
  private static final FileEditorManager ourInstance = new FileEditorManager();
  private final java.util.List<VirtualFile> myOpenFiles = new java.util.concurrent.CopyOnWriteArrayList<>();

  public static FileEditorManager getInstance(Project project) {
    return ourInstance;
  }

  /** An editor of the descriptor's file with the caret at its offset. */
  public com.intellij.openapi.editor.Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
    openFile(descriptor.getFile(), focusEditor);
    com.intellij.openapi.editor.Document document = FileDocumentManager.getInstance().getDocument(descriptor.getFile());
    return new com.intellij.openapi.editor.Editor() {
      public com.intellij.openapi.editor.CaretModel getCaretModel() {
        return descriptor::getOffset;
      }

      public com.intellij.openapi.editor.Document getDocument() {
        return document;
      }
    };
  }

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
