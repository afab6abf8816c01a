// Stand-in for the IDE host: a text editor, here only its caret and document.
package com.intellij.openapi.editor;

public interface Editor {
  CaretModel getCaretModel();

  default javax.swing.JComponent getContentComponent() {
    return null;
  }

  default Document getDocument() {
    return null;
  }
}
