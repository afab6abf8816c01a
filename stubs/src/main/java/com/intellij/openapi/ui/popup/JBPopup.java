// Stand-in for the IDE host: a popup shown beside the caret of an editor.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.editor.Editor;

public interface JBPopup {
  void showInBestPositionFor(Editor editor);
}
