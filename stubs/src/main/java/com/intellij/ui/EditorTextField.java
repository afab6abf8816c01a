// Stand-in for the IDE host: a one-line editor of a document (a Swing text field over the document's text).
package com.intellij.ui;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;

import javax.swing.JTextField;

public class EditorTextField extends JTextField {
  public EditorTextField(Document document, Project project, FileType fileType) {
    super(document == null ? "" : document.getText());
  }
}
