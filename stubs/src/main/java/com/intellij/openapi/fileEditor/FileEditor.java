// Stand-in for the IDE host: an editor of a file, as a tab of the editor area.
package com.intellij.openapi.fileEditor;

import javax.swing.JComponent;

public interface FileEditor {
  JComponent getComponent();

  String getName();
}
