// Stand-in for the IDE host: whether a document's file may be written (the host asks the version control to check it out).
package com.intellij.openapi.vfs;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;

public class ReadonlyStatusHandler {
  public static boolean ensureDocumentWritable(Project project, Document document) {
    VirtualFile file = FileDocumentManager.getInstance().getFile(document);
    return file != null && file.isWritable();
  }
}
