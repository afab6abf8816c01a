// Stand-in for the IDE host: a text editor, here only its caret.
package com.intellij.openapi.editor;

public interface Editor {
  CaretModel getCaretModel();
}
