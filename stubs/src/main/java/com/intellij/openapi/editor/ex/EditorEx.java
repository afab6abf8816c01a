// Stand-in for the IDE host: an editor with its component and selection.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;

import javax.swing.JComponent;

public interface EditorEx extends Editor {
  JComponent getComponent();

  SelectionModel getSelectionModel();
}
