// Stand-in for the IDE host: the editors of a project. No editor is open here.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class FileEditorManager {
  private static final FileEditorManager ourInstance = new FileEditorManager();

  public static FileEditorManager getInstance(Project project) {
    return ourInstance;
  }

  /** An editor of the descriptor's file with the caret at its offset. */
  public com.intellij.openapi.editor.Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor) {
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

  public VirtualFile[] getSelectedFiles() {
    return new VirtualFile[0];
  }
}
